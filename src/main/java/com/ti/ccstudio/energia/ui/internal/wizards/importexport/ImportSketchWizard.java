/*
 * Imports an Energia sketch file as a new workspace project. addPages adds a registration page
 * only when no Energia install location is known, then the sketch selection page, which gets that
 * page or null. performFinish runs createProject inside a workspace operation, which reads the
 * file and board from the selection page and hands them to SketchImporter. Problems are gathered
 * in a shared callback and shown together in one summary dialog, and an error-level result removes
 * the new project again. On success the project is revealed and the perspective may be switched.
 */
package com.ti.ccstudio.energia.ui.internal.wizards.importexport;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.ccstudio.energia.core.internal.util.EnergiaProjectUtils;
import com.ti.ccstudio.energia.core.services.SketchImporter;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIImages;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIMessages;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIPlugin;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIPreferences;
import com.ti.common.project.core.services.CommonServiceCallback;
import com.ti.common.project.core.services.IServiceCallback;
import com.ti.common.project.ui.internal.CommonProjectUIMessages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Wizard for importing an existing Energia Sketch into CCS as an Energia Project.
 */
public class ImportSketchWizard extends Wizard implements IImportWizard, IExecutableExtension {
    /**
     * Set in init and used later to find the active window for revealing the project and opening
     * its sketch in an editor.
     */
    private IWorkbench workbench;
    /**
     * Given by the extension registry through setInitializationData and passed to
     * updatePerspective after a successful import.
     */
    private IConfigurationElement configurationElement;

    // The page of the wizard that registers the Energia location with CCS.
    // This page exists only if Energia hasn't been registered yet.
    private EnergiaRegistrationPage registrationPage;
    private SketchFileSelectionPage sketchSelectionPage;

    /**
     * Constructs a new import energia sketch wizard.
     */
    public ImportSketchWizard() {
        // Needed because performFinish runs the import through getContainer().run, which reports
        // progress in the wizard dialog.
        setNeedsProgressMonitor(true);
        setDialogSettings(EnergiaUIPlugin.getDefault().getDialogSettings());
    }

    /**
     * @see org.eclipse.ui.IImportWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;

        setWindowTitle(EnergiaUIMessages.importSketchWizard_title);
        setDefaultPageImageDescriptor(EnergiaUIPlugin.getImageDescriptor(EnergiaUIImages.BAN__IMPORT_SKETCH));
    }

    /**
     * @see
     * org.eclipse.core.runtime.IExecutableExtension#setInitializationData(IConfigurationElement,
     * String, Object)
     */
    public void setInitializationData(IConfigurationElement configurationElement,
                                      String propertyName,
                                      Object data) {
        this.configurationElement = configurationElement;
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        // When an install is already known, registrationPage stays null, and the selection page
        // then skips re-initializing Energia each time it is shown.
        if (EnergiaCoreInitializer.getEnergiaInstallLocation() == null) {
            addPage(registrationPage = new EnergiaRegistrationPage());
        }

        addPage(sketchSelectionPage = new SketchFileSelectionPage(registrationPage));
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        // Stays true unless the summary status is at error level. A cancel returns false directly.
        boolean result = true;

        // Create the project and populate it.
        final CommonServiceCallback callback = new CommonServiceCallback(IStatus.WARNING);
        // A one-element array lets the anonymous operation hand the project back, since a captured
        // local must be final.
        final IProject[] createdProject = new IProject[1];

        try {
            // With fork false the operation runs on the UI thread, and cancelable true allows the
            // user to stop it. WorkspaceModifyOperation groups the resource changes into one
            // workspace operation.
            getContainer().run(false, true, new WorkspaceModifyOperation() {
                protected void execute(IProgressMonitor monitor)
                        throws CoreException,
                        InvocationTargetException,
                        InterruptedException {
                    createdProject[0] = createProject(callback, monitor);
                }
            });

            // A null project means the importer failed, so there is nothing to reveal.
            if (createdProject[0] != null) {
                BasicNewProjectResourceWizard.updatePerspective(configurationElement);
                BasicNewProjectResourceWizard.selectAndReveal(createdProject[0], workbench.getActiveWorkbenchWindow());
            }
        } catch (InvocationTargetException e) {
            // The cause is the real failure. Recording it in the callback makes it appear in the
            // same summary dialog as the importer's own issues.
            Throwable t = e.getCause();
            callback.handleError(t.getLocalizedMessage(), -1, new Object[]{t});
        } catch (InterruptedException e) {
            // Returning false from performFinish keeps the wizard open.
            return false;
        }

        if (!callback.issues.isEmpty()) {
            IStatus status = callback.getMultiStatus();

            ErrorDialog.openError(getShell(), CommonProjectUIMessages.summaryDialog_title, CommonProjectUIMessages.summaryDialog_msg_projectCreation, status);

            // Only an error rolls back. Warnings are shown, but the project is kept and the result
            // stays true.
            if (status.getSeverity() == IStatus.ERROR) {
                try {
                    if (createdProject[0] != null) {
                        // With deleteContent false, the project is removed from the workspace and
                        // its files stay on disk. Any failure here is ignored, and the finish
                        // still reports false.
                        createdProject[0].delete(false, false, null);
                    }
                } catch (Exception e) {}
                result = false;
            }
        }

        // Switch to the simple perspective if the user preference asks for it
        if (result && EnergiaUIPreferences.shouldSwitchPerspective(getShell())) {
            try {
                IWorkbench w = PlatformUI.getWorkbench();
                w.showPerspective("com.ti.ccstudio.TISimplePerspective", w.getActiveWorkbenchWindow());
            } catch (WorkbenchException e) { }
        }

        return result;
    }

    /**
     * Creates the new project.
     *
     * @param callback Service callback
     * @param monitor  Progress monitor
     * @return The created project - may be <code>null</code> on failure.
     * @see WorkspaceModifyOperation
     */
    private IProject createProject(IServiceCallback callback, IProgressMonitor monitor)
            throws CoreException {
        // The wizard can only finish when every page is complete, and the selection page is
        // complete only when its file exists. So the file is normally non-null here.
        File sketchFile = sketchSelectionPage.getSelectedFile();
        Board board = sketchSelectionPage.getSelectedBoard();

        SketchImporter.SketchImportCommand cmd = new SketchImporter.SketchImportCommand(sketchFile, board);
        // The importer reports problems through the callback and may return null.
        IProject project = SketchImporter.INSTANCE.importSketch(cmd, callback, monitor);

        if (project != null) {
            // Open the source file for editing.
            final IFile sketchFileResource = EnergiaProjectUtils.findPrimarySketchFile(project);
            if (sketchFileResource != null) {
                // asyncExec defers opening the editor until the UI thread is free, after the
                // workspace operation has returned. An exception when opening is ignored, so it
                // cannot affect the import.
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run () {
                        try {
                            IDE.openEditors(workbench.getActiveWorkbenchWindow().getActivePage(), new IFile[] { sketchFileResource });
                        }
                        catch (Exception e) { }
                    }
                });
            }
        }

        return project;
    }
}
