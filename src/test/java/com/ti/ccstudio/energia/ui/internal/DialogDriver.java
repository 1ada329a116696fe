package com.ti.ccstudio.energia.ui.internal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/** Drives the plug-in's dialogs as a user does: types, selects, presses buttons. */
class DialogDriver
{
    /** The controls of a type under a control, in creation order. */
    static <T extends Control> List<T> find(Control root, Class<T> type)
    {
        // Depth-first, with each parent before its children, so index 0 is the first control of
        // the type in that order.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Composite)
            for (Control child : ((Composite) root).getChildren())
                found.addAll(find(child, type));
        return found;
    }

    /** Sends the selection event of a user's click or choice. */
    static void select(Widget widget)
    {
        // Sending the event does not change the widget's own state, so callers set a selection
        // before calling this.
        widget.notifyListeners(SWT.Selection, new Event());
    }

    /** Presses the enabled dialog button with the id. */
    static void press(Shell shell, int buttonId)
    {
        for (Button button : find(shell, Button.class)) {
            // JFace dialog buttons carry their id as Integer data. Comparing through
            // Integer.valueOf also copes with buttons that have no data.
            if (Integer.valueOf(buttonId).equals(button.getData())) {
                // A disabled button fails the test, because a user could not press it.
                assertTrue(button.isEnabled(), "button " + buttonId + " enabled");
                select(button);
                return;
            }
        }
        throw new AssertionError("no button " + buttonId);
    }

    /**
     * Shared state, so only one dialog can be awaited at a time. whenOpened resets it.
     */
    private static boolean handled;
    private static Throwable failure;

    /**
     * Runs the handler on the dialog titled so once it opens, from inside its event loop, then
     * closes the dialog if the handler left it open.
     */
    static void whenOpened(String title, Consumer<Shell> handler)
    {
        handled = false;
        failure = null;
        Display display = Display.getCurrent();
        // Polls every 100 ms for up to 100 tries, about 10 seconds. The timer runs on the UI
        // thread inside the nested event loop of a blocking open.
        display.timerExec(100, new Runnable() {
            int tries = 100;

            public void run()
            {
                for (Shell shell : display.getShells()) {
                    if (shell.isVisible() && title.equals(shell.getText())) {
                        handled = true;
                        try {
                            handler.accept(shell);
                        }
                        catch (Throwable t) {
                            // Kept for checkHandled instead of thrown, because an exception thrown
                            // inside the event loop would not reach the test.
                            failure = t;
                        }
                        finally {
                            // Closing lets the blocking open return even when the handler failed.
                            if (!shell.isDisposed())
                                shell.close();
                        }
                        return;
                    }
                }
                if (--tries > 0)
                    display.timerExec(100, this);
            }
        });
    }

    /** Fails if the awaited dialog did not open or its handler failed. */
    static void checkHandled()
    {
        // Errors, assertion failures among them, are rethrown unchanged so their messages survive.
        if (failure instanceof Error)
            throw (Error) failure;
        if (failure != null)
            throw new AssertionError(failure);
        assertTrue(handled, "dialog opened");
    }

    /** Processes the pending events, such as the opening of an editor. */
    static void processEvents() throws InterruptedException
    {
        // Ten rounds of draining the queue and then sleeping 50 ms, about half a second, so
        // asynchronous work gets time to run.
        for (int i = 0; i < 10; i++) {
            while (Display.getCurrent().readAndDispatch()) {
            }
            Thread.sleep(50);
        }
    }
}
