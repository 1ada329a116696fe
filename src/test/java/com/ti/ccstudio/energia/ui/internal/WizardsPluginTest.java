/*
 * Opens the New Sketch and Import Sketch wizards in real dialogs and types into their widgets. It
 * checks validation messages, the project each wizard creates, the target and board saved in that
 * project's settings, the editor opened on the sketch and the perspective that follows. Before
 * each test the install is registered and the target and board remembered from earlier use are
 * cleared. After each test, a dialog that is still open is closed and every workspace project is
 * deleted. cleanUp reads the dialog field, so each test opens its wizard through openWizard, which
 * sets that field.
 */
package com.ti.ccstudio.energia.ui.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.ccstudio.energia.ui.internal.wizards.importexport.EnergiaRegistrationPage;
import com.ti.ccstudio.energia.ui.internal.wizards.importexport.SketchFileSelectionPage;
import com.ti.ccstudio.energia.ui.internal.wizards.project.SketchSettingsPage;
import com.ti.common.project.ui.internal.CommonProjectUIMessages;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wizards through File > New and File > Import, with stubs/energia as the install. */
public class WizardsPluginTest
{
    static final String INSTALL = System.getProperty("energia.install");
    static final String SIMPLE_PERSPECTIVE = "com.ti.ccstudio.TISimplePerspective";

    @TempDir
    Path notAnInstall;

    /**
     * JUnit creates a new instance for each test, so these fields are read again every time.
     */
    private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    private final IWorkbenchPage activePage =
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    /**
     * The last dialog opened by openWizard. A second call replaces it, so only the latest dialog
     * is closed in cleanUp.
     */
    private WizardDialog dialog;

    @BeforeEach
    public void registerTheInstall() throws Exception
    {
        // Most tests start with the install registered. The first test clears it again to reach
        // the registration page.
        EnergiaCoreInitializer.initializeEnergia(IPath.fromOSString(INSTALL), null);
        IDialogSettings settings = EnergiaUIPlugin.getDefault().getDialogSettings();
        // Clearing the remembered target and board means the default selections checked below do
        // not depend on what an earlier test chose.
        settings.put("SketchFileSelectionPage.TARGET", (String) null);
        settings.put("SketchFileSelectionPage.BOARD", (String) null);
    }

    @AfterEach
    public void cleanUp() throws Exception
    {
        // A successful Finish has already closed the dialog, and its shell is then null.
        if (dialog.getShell() != null)
            dialog.close();
        // Both flags are true, so the project files are deleted from disk even if out of sync.
        // This frees the names Existing, MySketch and Blink for the next test.
        for (IProject project : root.getProjects())
            project.delete(true, true, null);
    }

    @Test
    public void newSketchWizardRegistersTheInstallFirst() throws Exception
    {
        EnergiaCoreInitializer.initializeEnergia(null, null);
        WizardPage page = openWizard("com.ti.ccstudio.energia.ui.newSketchWizard");
        // With no install registered, the wizard's first page asks for one. A folder that is not
        // an install gives an error and keeps the page from completing.
        assertInstanceOf(EnergiaRegistrationPage.class, page);
        Text location = DialogDriver.find(page.getControl(), Text.class).get(0);
        location.setText(notAnInstall.toString());
        assertEquals(IMessageProvider.ERROR, page.getMessageType());
        assertFalse(page.isPageComplete());
        location.setText(INSTALL);
        DialogDriver.press(dialog.getShell(), IDialogConstants.NEXT_ID);

        page = (WizardPage) dialog.getCurrentPage();
        assertInstanceOf(SketchSettingsPage.class, page);
        // Pressing Next is what stores the typed path as the registered install.
        assertEquals(IPath.fromOSString(INSTALL), EnergiaCoreInitializer.getEnergiaInstallLocation());
        List<Combo> combos = DialogDriver.find(page.getControl(), Combo.class);
        // The first combo lists the install's two targets and the second lists the two msp430
        // boards. With the settings cleared, msp430 and its fr5969 board are preselected.
        assertArrayEquals(new String[] { "lm4f", "msp430" }, combos.get(0).getItems());
        assertEquals("msp430", combos.get(0).getText());
        assertArrayEquals(new String[] { "LaunchPad w/ msp430g2553 (16MHz)", "LaunchPad w/ msp430fr5969" },
            combos.get(1).getItems());
        assertEquals("LaunchPad w/ msp430fr5969", combos.get(1).getText());
    }

    @Test
    public void newSketchWizardCreatesTheProject() throws Exception
    {
        // With the simple perspective turned off, the check at the end expects the perspective to
        // be unchanged.
        EnergiaUIPreferences.setUseSimplePerspective(false);
        String perspective = activePage.getPerspective().getId();
        // This project exists only so that typing its name can show the name-clash error.
        root.getProject("Existing").create(null);
        WizardPage page = openWizard("com.ti.ccstudio.energia.ui.newSketchWizard");
        assertInstanceOf(SketchSettingsPage.class, page);
        // An empty name gives an information message rather than an error, yet the page still
        // cannot finish.
        assertEquals(IMessageProvider.INFORMATION, page.getMessageType());
        assertFalse(page.isPageComplete());
        Text name = DialogDriver.find(page.getControl(), Text.class).get(0);
        name.setText("Existing");
        assertEquals(IMessageProvider.ERROR, page.getMessageType());
        name.setText("MySketch");
        Combo board = DialogDriver.find(page.getControl(), Combo.class).get(1);
        // Picks the label "LaunchPad w/ msp430g2553 (16MHz)". The project stores it as the board
        // id lpmsp430g2553, not as the label. select fires no event, so DialogDriver.select
        // follows.
        board.select(0);
        DialogDriver.select(board);
        DialogDriver.press(dialog.getShell(), IDialogConstants.FINISH_ID);

        IProject project = root.getProject("MySketch");
        IFile sketch = project.getFile("MySketch.ino");
        assertTrue(project.isOpen() && sketch.exists());
        assertBoard(project, "msp430", "lpmsp430g2553");
        // Lets UI work still queued after Finish run before the test looks for the editor and the
        // perspective.
        DialogDriver.processEvents();
        assertTrue(editorIsOpenOn(sketch));
        assertEquals(perspective, activePage.getPerspective().getId());
        assertNull(dialog.getShell());
    }

    @Test
    public void importSketchWizardImportsASketchOnce() throws Exception
    {
        // Turned on, so the import should switch the workbench to the simple perspective.
        EnergiaUIPreferences.setUseSimplePerspective(true);
        WizardPage page = openWizard("com.ti.ccstudio.energia.ui.importSketchWizard");
        Text file = DialogDriver.find(page.getControl(), Text.class).get(0);
        file.setText(notAnInstall.resolve("Missing.ino").toString());
        assertEquals(EnergiaUIMessages.sketchFileSelectionPage_msg_fileNotFound, page.getMessage());
        assertEquals(IMessageProvider.ERROR, page.getMessageType());
        // The project is named after the sketch file, so Blink.ino gives the project Blink. The
        // target and board are left at their cleared defaults, msp430 and lpmsp430fr5969.
        String blink = INSTALL + "/examples/01.Basics/Blink/Blink.ino";
        file.setText(blink);
        DialogDriver.press(dialog.getShell(), IDialogConstants.FINISH_ID);

        IProject project = root.getProject("Blink");
        assertTrue(project.isOpen() && project.getFile("Blink.ino").exists());
        assertBoard(project, "msp430", "lpmsp430fr5969");
        DialogDriver.processEvents();
        assertTrue(editorIsOpenOn(project.getFile("Blink.ino")));
        assertEquals(SIMPLE_PERSPECTIVE, activePage.getPerspective().getId());

        // Importing the same sketch again clashes with the existing Blink project. The failure
        // must appear in a summary dialog while the wizard stays open.
        page = openWizard("com.ti.ccstudio.energia.ui.importSketchWizard");
        DialogDriver.find(page.getControl(), Text.class).get(0).setText(blink);
        // A one-element array lets the lambda hand back a value, because the lambda cannot assign
        // a local variable.
        String[] reported = new String[1];
        // The handler drives the summary dialog once it opens: it expands the details, copies the
        // lines of the list and presses OK.
        DialogDriver.whenOpened(CommonProjectUIMessages.summaryDialog_title, summary -> {
            DialogDriver.press(summary, IDialogConstants.DETAILS_ID);
            reported[0] = String.join("\n",
                DialogDriver.find(summary, org.eclipse.swt.widgets.List.class).get(0).getItems());
            DialogDriver.press(summary, IDialogConstants.OK_ID);
        });
        // With AUTOMATED_MODE set, JFace's ErrorDialog returns without showing anything, so it is
        // switched off just for this Finish.
        ErrorDialog.AUTOMATED_MODE = false; // show the summary, as to a user
        try {
            DialogDriver.press(dialog.getShell(), IDialogConstants.FINISH_ID);
        }
        finally {
            // The finally block restores the flag even if Finish throws, so later code again runs
            // with error dialogs suppressed.
            ErrorDialog.AUTOMATED_MODE = true;
        }
        DialogDriver.checkHandled();
        assertTrue(reported[0].contains("Blink"), reported[0]);
        // The failed import leaves the wizard open and adds no second project.
        assertNotNull(dialog.getShell());
        assertEquals(1, root.getProjects().length);
    }

    @Test
    public void examplesButtonBrowsesTheTargetsExamples() throws Exception
    {
        WizardPage page = openWizard("com.ti.ccstudio.energia.ui.importSketchWizard");
        assertInstanceOf(SketchFileSelectionPage.class, page);
        Button examples = DialogDriver.find(page.getControl(), Button.class).stream()
            .filter(b -> EnergiaUIMessages.sketchFileSelectionPage_examples.equals(b.getText())).findFirst().get();
        // Three slots for the texts read inside the browse dialog's handler: the top-level groups,
        // the first child of the second group, and the initial selection.
        String[] shown = new String[3];
        DialogDriver.whenOpened(EnergiaUIMessages.browseExamplesDialog_title, browse -> {
            Tree tree = DialogDriver.find(browse, Tree.class).get(0);
            shown[0] = String.join(",", Arrays.stream(tree.getItems()).map(TreeItem::getText).toArray(String[]::new));
            shown[1] = tree.getItem(1).getItem(0).getText();
            shown[2] = tree.getSelection()[0].getText();
            // setSelection fires no event, so a DefaultSelection event is sent by hand to act as a
            // double-click.
            tree.setSelection(tree.getItem(1)); // a double-click on a group leaves the dialog open
            tree.notifyListeners(SWT.DefaultSelection, new Event());
            assertFalse(browse.isDisposed(), "dialog open");
            // Selecting a sketch under a group and pressing OK copies that sketch's path into the
            // page's file field.
            tree.setSelection(tree.getItem(0).getItem(0));
            DialogDriver.select(tree);
            DialogDriver.press(browse, IDialogConstants.OK_ID);
        });
        DialogDriver.select(examples);
        DialogDriver.checkHandled();

        assertEquals("01.Basics,Servo", shown[0]);
        assertEquals("Sweep", shown[1]);
        assertEquals("AnalogReadSerial", shown[2]);
        // The path is built as install/examples/group/sketch/sketch.ino, so AnalogReadSerial in
        // 01.Basics gives 01.Basics/AnalogReadSerial/AnalogReadSerial.ino.
        assertEquals(INSTALL + "/examples/01.Basics/AnalogReadSerial/AnalogReadSerial.ino",
            DialogDriver.find(page.getControl(), Text.class).get(0).getText());
        assertTrue(page.isPageComplete());
    }

    private WizardPage openWizard(String id) throws Exception
    {
        // Looks the id up among the New wizards first and falls back to the Import wizards,
        // because findWizard gives null for an id that is not registered.
        IWorkbenchWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id) != null
            ? PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id).createWizard()
            : PlatformUI.getWorkbench().getImportWizardRegistry().findWizard(id).createWizard();
        wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
        dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        // Non-blocking, so the method returns with the dialog showing its first page for the
        // caller to drive.
        dialog.setBlockOnOpen(false);
        dialog.open();
        return (WizardPage) dialog.getCurrentPage();
    }

    private boolean editorIsOpenOn(IFile file) throws Exception
    {
        // An editor matches when its input adapts to the same workspace file. getEditorInput may
        // have to restore the editor and can throw PartInitException, hence the throws clause.
        for (IEditorReference editor : activePage.getEditorReferences())
            if (file.equals(editor.getEditorInput().getAdapter(IFile.class)))
                return true;
        return false;
    }

    private static void assertBoard(IProject project, String target, String board)
    {
        // Reads the project-scope settings of the core plug-in. A missing key reads as null and
        // fails the comparison.
        IEclipsePreferences settings = new ProjectScope(project).getNode("com.ti.ccstudio.energia.core");
        assertEquals(target, settings.get("target", null));
        assertEquals(board, settings.get("board", null));
    }
}
