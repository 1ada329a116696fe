/*
 * Creates an Energia sketch project from a wizard. addPages puts a registration page first only
 * when no Energia install location is registered, then adds the sketch settings page, handing it
 * that registration page or null. On finish, the project is created inside a workspace-modify
 * operation, using the name and board read from the settings page, while a service callback
 * collects any issues. Recorded issues are shown in an error dialog, and an error severity deletes
 * the created project and returns false so the wizard stays open. After a successful finish, a
 * preference decides whether the perspective is switched.
 */
package com.ti.ccstudio.energia.ui.internal.wizards.project;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.ccstudio.energia.core.internal.util.EnergiaProjectUtils;
import com.ti.ccstudio.energia.core.services.SketchCreator;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIImages;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIMessages;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIPlugin;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIPreferences;
import com.ti.ccstudio.energia.ui.internal.wizards.importexport.EnergiaRegistrationPage;
import com.ti.common.project.core.services.CommonServiceCallback;
import com.ti.common.project.core.services.IServiceCallback;
import com.ti.common.project.ui.internal.CommonProjectUIMessages;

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
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Presents the new sketch wizard.
 *
 */
public class NewSketchWizard extends Wizard implements INewWizard,
        IExecutableExtension {
    /** Stores for a shared workbench instance. */
    private IWorkbench workbench;

    /**
     * Stores the configuration element for the wizard. The configuration
     * element will be used in <code>performFinish</code> to update the
     * perspective.
     */
    private IConfigurationElement configurationElement;

    /** Pages */
    private EnergiaRegistrationPage page_Registration;
    private SketchSettingsPage page_SketchSettings;

    /**
     * The constructor.
     */
    public NewSketchWizard() {
        super();
        // performFinish runs the creation through getContainer().run with a progress monitor, so
        // the dialog must provide one.
        setNeedsProgressMonitor(true);
        // The settings page reads and writes its last target and board through these wizard dialog
        // settings, so the choices persist across wizard runs.
        setDialogSettings(EnergiaUIPlugin.getDefault().getDialogSettings());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,org.eclipse
     * .jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // Kept for performFinish and createProject, which both need the active workbench window.
        this.workbench = workbench;
        this.setWindowTitle(EnergiaUIMessages.newSketchWizard_title);
        this.setDefaultPageImageDescriptor(EnergiaUIPlugin
                .getImageDescriptor(EnergiaUIImages.BAN__NEW_SKETCH));
    }

    /**
     * Sets the initialization data for the wizard.
     */
    public void setInitializationData(IConfigurationElement configurationElement,
            String propertyName, Object data) {
        // Used after creation by updatePerspective to apply the perspective declared for this
        // wizard.
        this.configurationElement = configurationElement;
    }

    @Override
    public void addPages() {
        // When an install is already registered, page_Registration stays null, and the settings
        // page then skips re-initializing Energia from a chosen location.
        if (EnergiaCoreInitializer.getEnergiaInstallLocation() == null) { // If Energia isn't registered yet
            page_Registration = new EnergiaRegistrationPage();
            this.addPage(page_Registration);
        }
        page_SketchSettings = new SketchSettingsPage(page_Registration);
        this.addPage(page_SketchSettings);
    }

    @Override
    public boolean performFinish() {
        boolean result = true;

        // Issues raised during creation accumulate in callback.issues, which is read after the
        // operation to decide whether to show the summary dialog.
        final CommonServiceCallback callback = new CommonServiceCallback(
                IStatus.WARNING);
        // A one-element array lets the anonymous operation hand the created project back to this
        // method.
        final IProject[] createdProject = new IProject[1];

        try {
            // fork is false, so the operation runs on the UI thread, which createProject needs
            // because it reads widget text from the settings page; cancel is true.
            getContainer().run(false, true, new WorkspaceModifyOperation() {
                @Override
                protected void execute(IProgressMonitor monitor)
                        throws CoreException, InvocationTargetException,
                        InterruptedException {
                    createdProject[0] = createProject(callback, monitor);
                }
            });

            // The project is null when creation failed, so there is nothing to reveal.
            if (createdProject[0] != null) {
                BasicNewProjectResourceWizard.updatePerspective(configurationElement);
                BasicNewProjectResourceWizard.selectAndReveal(createdProject[0],
                        workbench.getActiveWorkbenchWindow());
            }
        } catch (InvocationTargetException e) {
            // The wrapped cause is added to the callback with code -1 so it appears in the same
            // summary dialog as the other issues.
            Throwable t = e.getCause();
            callback.handleError(t.getLocalizedMessage(), -1,
                    new Object[] {t });
        } catch (InterruptedException e) {
            // Cancellation returns false without any summary, leaving the wizard open.
            return false;
        }

        // Check for issues to be shown.
        if (!callback.issues.isEmpty()) {
            IStatus status = callback.getMultiStatus();
            ErrorDialog.openError(getShell(),
                    CommonProjectUIMessages.summaryDialog_title,
                    CommonProjectUIMessages.summaryDialog_msg_projectCreation,
                    status);

            // Only error severity rolls back; warnings are shown, but the finish still succeeds.
            if (status.getSeverity() == IStatus.ERROR) {
                try {
                    // Remove the project if it was created
                    if (createdProject[0] != null) {
                        // IProject.delete with deleteContent false removes the project from the
                        // workspace but keeps its files on disk; any failure is ignored.
                        createdProject[0].delete(false, false, null);
                    }
                }
                // Don't do anything.
                catch (Exception e) {
                }

                result = false;
            }
        }

        // The perspective switch is attempted only after a successful finish, and a
        // WorkbenchException is ignored.
        if (result && EnergiaUIPreferences.shouldSwitchPerspective(getShell())) {
            try {
                IWorkbench w = PlatformUI.getWorkbench();
                w.showPerspective("com.ti.ccstudio.TISimplePerspective", //$NON-NLS-1$
                        w.getActiveWorkbenchWindow());
            } catch (WorkbenchException ex) {
            }
        }

        return result;
    }

    /**
     * Creates the sketch.
     */
    private IProject createProject(IServiceCallback callback,
            IProgressMonitor monitor) throws CoreException {
        // Create command
        String sketchName = page_SketchSettings.getSelectedProjectName();
        Board board = page_SketchSettings.getSelectedBoard();
        // The board can be null if the board combo text has no matching data entry.
        SketchCreator.SketchCreateCommand cmd = new SketchCreator.SketchCreateCommand(sketchName, board);

        // Create sketch
        IProject project = SketchCreator.INSTANCE.createSketch(cmd, callback,
                monitor);

        if (project != null) {
            // If there is a primary sketch file, open it in the editor
            final IFile sketchFileResource = EnergiaProjectUtils
                    .findPrimarySketchFile(project);

            if (sketchFileResource != null) {
                // Opening the editor is deferred with asyncExec so it runs after the current UI
                // work finishes; any failure to open is ignored.
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IDE.openEditors(workbench.getActiveWorkbenchWindow()
                                    .getActivePage(),
                                    new IFile[] {sketchFileResource });
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        // Null when the sketch creator returns no project; performFinish then skips perspective
        // update and reveal.
        return project;
    }
}
