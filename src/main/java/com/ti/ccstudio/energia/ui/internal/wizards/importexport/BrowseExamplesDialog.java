/*
 * Shows a board's example sketches as a tree of groups in a resizable dialog and reports which
 * sketch file was picked. createDialogArea builds the tree and its selection listener;
 * createContents then runs initializeControls once the OK button exists, installing content and
 * label providers, loading board.target and preselecting the first sketch. Every selection change
 * runs updateButtonEnablement, which sets selectedSketchFile only for a sketch leaf and enables OK
 * to match. A double-click or Enter on a sketch closes the dialog, and callers read the result
 * afterwards through getSelectedSketch.
 */
package com.ti.ccstudio.energia.ui.internal.wizards.importexport;

import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.ccstudio.energia.core.internal.model.Target;
import com.ti.ccstudio.energia.core.internal.model.Target.ExampleSketchDescriptor;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIMessages;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class BrowseExamplesDialog
    extends Dialog
{
    //----------------------------------------------------------------------
    // Internal State
    //----------------------------------------------------------------------

    private final Board board;

    /**
     * Its input is the board's Target; inner nodes are ExampleSketchDescriptor.Group and leaves
     * are ExampleSketchDescriptor.
     */
    private TreeViewer lstExamples;

    /**
     * Reset and refilled by updateButtonEnablement on each selection change, and kept after the
     * dialog closes so getSelectedSketch can return it.
     */
    private File selectedSketchFile; // may be null

    //----------------------------------------------------------------------
    // Construction
    //----------------------------------------------------------------------

    /**
     * Creates a new dialog for browsing the example sketches of a board.
     *
     * @param board the board whose example sketches are shown.
     * @param parentShell the parent Shell.
     */
    public BrowseExamplesDialog(Board board, Shell parentShell)
    {
        super(parentShell);

        this.board = board;

        // Adds resize and maximize to the default shell style so the tree can be enlarged; the
        // style has to be set before the shell is created.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    //----------------------------------------------------------------------
    // Dialog
    //----------------------------------------------------------------------

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);

        // set the title for the dialog
        newShell.setText(EnergiaUIMessages.browseExamplesDialog_title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The base class returns a Composite with a grid layout, so the GridData set on the
        // children below applies.
        Composite dialogArea = (Composite) super.createDialogArea(parent);

        Label lblNote = new Label(dialogArea, SWT.NONE);
        lblNote.setText(EnergiaUIMessages.browseExamplesDialog_note);

        lstExamples = new TreeViewer(dialogArea, SWT.BORDER);
        GridData gdExamples = new GridData(GridData.FILL, GridData.FILL, true, true);
        // The hints give the tree its initial size; because it fills both ways, it grows with the
        // dialog.
        gdExamples.widthHint = 450;
        gdExamples.heightHint = 400;
        lstExamples.getTree().setLayoutData(gdExamples);

        // register for selection events...
        lstExamples.getTree().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                updateButtonEnablement();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // Default selection (double-click or Enter) first recomputes the selected file,
                // then closes only when a sketch leaf, not a group, is selected.
                updateButtonEnablement();
                if (selectedSketchFile != null)
                    close();
            }
        });

        return dialogArea;
    }

    @Override
    protected Control createContents(Composite parent)
    {
        Control contents = super.createContents(parent);
        // Initialization waits until super.createContents has made the button bar, because
        // updateButtonEnablement looks up the OK button.
        initializeControls();
        return contents;
    }

    //----------------------------------------------------------------------
    // Dialog helpers
    //----------------------------------------------------------------------

    private void initializeControls()
    {
        lstExamples.setContentProvider(new ITreeContentProvider() {
            // Cached by inputChanged from the Target input, and null when the input is null.
            private ExampleSketchDescriptor.Group exampleSketches;


            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
            {
                Target target = (Target) newInput;
                exampleSketches = null;
                if (target != null)
                    exampleSketches = target.getExampleSketches();
            }

            @Override
            public Object[] getElements(Object input)
            {
                // Top-level nodes are the subgroups of the target's root group; the root group
                // itself is not shown.
                return exampleSketches.subgroups.toArray();
            }

            @Override
            public boolean hasChildren(Object element)
            {
                // Every group reports children, even an empty one, which then expands to nothing
                // because getChildren returns null for it.
                return (element instanceof ExampleSketchDescriptor.Group);
            }

            @Override
            public Object[] getChildren(Object element)
            {
                // A group with subgroups shows only those subgroups, and its examples appear only
                // when it has none. For example, a group with two subgroups and three examples
                // lists just the two subgroups.
                if (element instanceof ExampleSketchDescriptor.Group
                    && !((ExampleSketchDescriptor.Group) element).subgroups.isEmpty())
                    return ((ExampleSketchDescriptor.Group) element).subgroups.toArray();

                if (element instanceof ExampleSketchDescriptor.Group
                    && !((ExampleSketchDescriptor.Group) element).examples.isEmpty())
                    return ((ExampleSketchDescriptor.Group) element).examples.toArray();

                return null;
            }

            @Override
            public Object getParent(Object element)
            {
                // No parent links are needed, because the preselection path is built top-down by
                // findFirstSketchElement.
                return null;
            }

            @Override
            public void dispose()
            {
            }
        });

        lstExamples.setLabelProvider(new LabelProvider() {
            @Override
            public Image getImage(Object element)
            {
                // Groups use the workbench's folder image and sketches use its closed-project
                // image.
                if (element instanceof ExampleSketchDescriptor.Group)
                    return PlatformUI.getWorkbench().getSharedImages().getImage(
                        "IMG_OBJ_FOLDER"); //$NON-NLS-1$
                return PlatformUI.getWorkbench().getSharedImages().getImage(
                    "IMG_OBJ_PROJECT_CLOSED"); //$NON-NLS-1$
            }

            @Override
            public String getText(Object element)
            {
                if (element instanceof ExampleSketchDescriptor.Group)
                    return ((ExampleSketchDescriptor.Group) element).getLabel();
                // Anything that is not a group is treated as a sketch descriptor.
                return ((ExampleSketchDescriptor) element).getLabel();
            }
        });

        lstExamples.setInput(board.target);
        // Level 2 expands the top-level groups so their immediate children show.
        lstExamples.expandToLevel(2);

        // pre-select the first example sketch
        ITreeContentProvider cp = (ITreeContentProvider) lstExamples.getContentProvider();
        // Walks from the top-level elements down to the first sketch and returns it as a full
        // TreePath.
        TreePath sketch = findFirstSketchElement(cp.getElements(lstExamples.getInput()), cp);
        if (sketch != null) {
            lstExamples.setSelection(new StructuredSelection(sketch), true);
            // Revealing the sketch may scroll the tree, so resetting the top item brings the first
            // row back into view.
            lstExamples.getTree().setTopItem(lstExamples.getTree().getItems()[0]);
        }

        // Sets selectedSketchFile and the OK button from the preselection, or disables OK when no
        // sketch was found.
        updateButtonEnablement();
    }

    public File getSelectedSketch()
    {
        return selectedSketchFile;
    }

    private void updateButtonEnablement()
    {
        selectedSketchFile = null;

        // Only the first selected element counts; a group or an empty selection leaves the file
        // null and OK disabled.
        Object o = ((IStructuredSelection) lstExamples.getSelection()).getFirstElement();
        if (o instanceof ExampleSketchDescriptor)
            selectedSketchFile = ((ExampleSketchDescriptor) o).sketchFile;

        boolean enableOKButton = (selectedSketchFile != null);
        getButton(IDialogConstants.OK_ID).setEnabled(enableOKButton);
    }

    /**
     * Recursively follows only the first element at each level: a sketch ends the path, a group is
     * descended through cp.getChildren, and a null or empty array gives null. Later siblings are
     * not tried. For example, a top level of [Basics, Digital] where Basics holds [Blink, Fade]
     * yields the path (Basics, Blink).
     */
    private static TreePath findFirstSketchElement(Object[] elements, ITreeContentProvider cp)
    {
        if ((elements == null) || (elements.length == 0))
            return null;

        TreePath tp = new TreePath(new Object[] { elements[0] });

        if (elements[0] instanceof ExampleSketchDescriptor)
            return tp;

        TreePath ctp = findFirstSketchElement(cp.getChildren(elements[0]), cp);
        if (ctp == null)
            return null;

        // Puts this level's element in front of the child path's segments, building the path
        // top-down.
        for (int i = 0; i < ctp.getSegmentCount(); i++)
            tp = tp.createChildPath(ctp.getSegment(i));

        return tp;
    }
}
