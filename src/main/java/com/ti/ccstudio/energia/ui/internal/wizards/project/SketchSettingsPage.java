/*
 * Wizard page that collects a sketch's project name, target and board. Each time it is shown, it
 * initializes Energia from the registration page's chosen location, if that page exists, and
 * initializes the base from the registered install. It then fills the target combo and, from the
 * selected target, the board combo. Each combo prefers the last saved choice, then the base
 * default, then the first item. Combo data keyed by item name maps the displayed text back to
 * Target and Board objects. Editing the name or changing the target reruns validation, which sets
 * the page message and marks the page complete only when no error is shown and a name is entered.
 */
package com.ti.ccstudio.energia.ui.internal.wizards.project;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.ccstudio.energia.core.internal.model.Base;
import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.ccstudio.energia.core.internal.model.Target;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIInitializer;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIMessages;
import com.ti.ccstudio.energia.ui.internal.wizards.importexport.EnergiaRegistrationPage;
import com.ti.ccstudio.project.ui.internal.ProjectUIMessages;
import com.ti.common.ui.util.CommonUIUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page that is used when creating a new sketch.
 * 
 */
public class SketchSettingsPage extends WizardPage {
    /** Name of the page. */
    public static final String PAGE_NAME = "CCS.SketchSettingsPage"; //$NON-NLS-1$

    /** Storage setting for the target. */
    private static final String STG__TARGET = "SketchFileSelectionPage.TARGET"; //$NON-NLS-1$

    /** Storage setting for the board. */
    private static final String STG__BOARD = "SketchFileSelectionPage.BOARD"; //$NON-NLS-1$

    /** Registration page. */
    private final EnergiaRegistrationPage page_Registration;

    /** Controls */
    private Composite clientArea;
    private Text txtProjectName;
    private Combo cboTarget;
    private Combo cboBoard;

    /** Whether or not the page has been shown since the registration page. */
    private boolean hasBeenShown;

    /**
     * Constructor.
     * 
     * @param registrationPage
     *            the preceding page
     */
    public SketchSettingsPage(EnergiaRegistrationPage registrationPage) {
        super(PAGE_NAME);

        page_Registration = registrationPage;
        // The page stays incomplete until validatePage first runs, which happens when the page is
        // shown.
        setPageComplete(false);
        this.setTitle(EnergiaUIMessages.sketchSettingsPage_title);
        this.setMessage(EnergiaUIMessages.sketchSettingsPage_message);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        // Create client area.
        clientArea = new Composite(parent, SWT.NONE);
        clientArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        clientArea.setLayout(new GridLayout());

        // setControl registers the client area as the page's control before the child widgets are
        // built into it.
        setControl(clientArea);

        // Project name
        Composite cmp = new Composite(clientArea, SWT.NONE);
        cmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        cmp.setLayout(new GridLayout(3, false));
        {
            Label lbl = new Label(cmp, SWT.NONE);
            lbl.setText(ProjectUIMessages.projectSettingsPage_projectName);

            txtProjectName = new Text(cmp, SWT.BORDER);
            GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            gd.widthHint = 420;
            txtProjectName.setLayoutData(gd);
            // Every keystroke revalidates, so completion tracks the current name.
            txtProjectName.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    validatePage();
                }
            });
        }
        CommonUIUtil.createSpace(cmp);

        // Device group
        Group grp = new Group(cmp, SWT.NONE);
        grp.setText("Device");
        grp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
        grp.setLayout(new GridLayout(2, false));
        {
            // Target combo.
            Label lblTarget = new Label(grp, SWT.NONE);
            lblTarget.setText("Target:");

            cboTarget = new Combo(grp, SWT.READ_ONLY);
            cboTarget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            cboTarget.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // The boards are rebuilt before validation because validation rejects an empty
                    // board list, and the new target may have no boards.
                    getDialogSettings().put(STG__TARGET, cboTarget.getText());
                    updateBoard();
                    validatePage();
                };

                public void widgetDefaultSelected(SelectionEvent e) {
                    widgetSelected(e);
                };
            });

            // Board combo.
            Label lblBoard = new Label(grp, SWT.NONE);
            lblBoard.setText("Board:");

            cboBoard = new Combo(grp, SWT.READ_ONLY);
            cboBoard.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            cboBoard.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // A board change is only persisted; it does not affect validity, so no
                    // validation runs.
                    getDialogSettings().put(STG__BOARD, cboBoard.getText());
                };

                public void widgetDefaultSelected(SelectionEvent e) {
                    widgetSelected(e);
                };
            });
        }

        // Apply dialog font
        Dialog.applyDialogFont(clientArea);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.WizardPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        // The base page's visibility handling runs before Energia is initialized and the controls
        // are filled.
        super.setVisible(visible);

        // Make sure Energia has been initialized
        if (visible) {
            // This runs on every showing because the user can go back to the registration page and
            // pick another install.
            if (page_Registration != null) {
                // Initialize Energia
                EnergiaUIInitializer.initializeEnergia(page_Registration
                        .getSelectedInstallLocation());
                hasBeenShown = false; // the install may have changed: fill the lists anew
            }

            // Initialize the base with the registered install location
            Base.initialize(EnergiaCoreInitializer.getEnergiaInstallLocation());
        }

        // Initialize controls
        if (visible && !hasBeenShown) {
            // Without a registration page, the lists are filled only on the first showing; later
            // showings keep the current selections.
            hasBeenShown = true;
            initializeControls();
        }

        // Set focus
        if (visible && txtProjectName.getText().isEmpty()) {
            // Focus goes to the name field only while it is empty, so a returning user's entry is
            // not disturbed.
            txtProjectName.setFocus();
        }
    }

    /**
     * Initializes the controls on the page.
     */
    private void initializeControls() {
        // Order matters: boards come from the selected target's text, and validation checks the
        // board count.
        updateTarget();
        updateBoard();
        validatePage();
    }

    /**
     * Updates the target control.
     */
    private void updateTarget() {
        // Clearing first keeps repeated calls from duplicating items; setData keyed by name means
        // two targets with one name would keep only the last.
        cboTarget.removeAll();

        for (Target target : Target.getInstances()) {
            cboTarget.add(target.name);
            cboTarget.setData(target.name, target);
        }

        boolean selectionMade = false;
        String lastTarget = getDialogSettings().get(STG__TARGET);

        if (lastTarget != null) {
            // On a read-only combo, setText selects only a matching item, so the text stays empty
            // when the saved target no longer exists, and the next default applies.
            cboTarget.setText(lastTarget);
            selectionMade = !cboTarget.getText().trim().isEmpty();
        }

        Target defaultTarget = Base.getDefaultTarget();

        if (!selectionMade && (defaultTarget != null)) {
            cboTarget.setText(defaultTarget.name);
            selectionMade = !cboTarget.getText().trim().isEmpty();
        }

        if (!selectionMade) {
            // With no items, select(0) selects nothing; the board list then stays empty and
            // validation reports an error.
            cboTarget.select(0);
        }
    }

    /**
     * Updates the board control.
     */
    private void updateBoard() {
        cboBoard.removeAll();
        // Empty combo text finds no data, so the board list stays empty.
        Target target = (Target) cboTarget.getData(cboTarget.getText());

        if (target == null) {
            return;
        }

        for (Board board : target.getAvailableBoards()) {
            cboBoard.add(board.name);
            cboBoard.setData(board.name, board);
        }

        boolean selectionMade = false;
        // A saved board from another target matches no item here, so selection falls through to
        // the base default and then to the first board.
        String lastBoard = getDialogSettings().get(STG__BOARD);

        if (lastBoard != null) {
            cboBoard.setText(lastBoard);
            selectionMade = !cboBoard.getText().trim().isEmpty();
        }

        Board defaultBoard = Base.getDefaultBoard();

        if (!selectionMade && (defaultBoard != null)) {
            cboBoard.setText(defaultBoard.name);
            selectionMade = !cboBoard.getText().trim().isEmpty();
        }

        if (!selectionMade) {
            cboBoard.select(0);
        }
    }

    /**
     * Validates the contents of the page.
     */
    private void validatePage() {
        // The message is reset on each run so an earlier error does not linger into the completion
        // check in finally.
        this.setMessage(EnergiaUIMessages.sketchSettingsPage_message);
        boolean disallowCreation = false;

        try {
            // Validate Energia install location
            IPath energiaInstallLocation = EnergiaCoreInitializer
                    .getEnergiaInstallLocation();

            // The location must exist as a directory, not merely be registered.
            if ((energiaInstallLocation == null)
                    || !energiaInstallLocation.toFile().isDirectory()) {
                this.setMessage(
                        EnergiaUIMessages.sketchFileSelectionPage_msg_energiaNotRegistered,
                        IMessageProvider.ERROR);
                return;
            }

            // Must have at least one board or target
            if (cboBoard.getItemCount() == 0) {
                // An empty board list also covers the case where no target was found, because
                // boards are filled only from a selected target.
                this.setMessage(
                        EnergiaUIMessages.sketchFileSelectionPage_msg_noBoardsOrTargets,
                        IMessageProvider.ERROR);
                return;
            }

            // Always check current selection of project name
            String projectName = getSelectedProjectName();

            // An empty name shows an informational message rather than an error, so
            // disallowCreation is what keeps the page incomplete.
            if (projectName.length() == 0) {
                this.setMessage(
                        ProjectUIMessages.projectSettingsPage_error_noProjectName,
                        IMessageProvider.INFORMATION);
                disallowCreation = true;
                return;
            }

            // Validate the project name.
            IStatus s = ResourcesPlugin.getWorkspace()
                    .validateName(projectName, IResource.PROJECT);

            // The workspace's project-name rules apply, and their own message is shown as the
            // error.
            if (!s.isOK()) {
                this.setMessage(s.getMessage(), IMessageProvider.ERROR);
                return;
            }

            IProject project = ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(projectName);

            // For example, the name Blink is rejected when a project named Blink already exists in
            // the workspace.
            if (project.exists()) {
                this.setMessage(
                        ProjectUIMessages.projectSettingsPage_error_projectExists,
                        IMessageProvider.ERROR);
                return;
            }
        } finally {
            // The finally block runs after every early return, so page completion always reflects
            // the message set during this run.
            setPageComplete((getMessageType() != IMessageProvider.ERROR)
                    && !disallowCreation);
        }
    }

    /** Accessor */

    /**
     * Retrieves the selected project name.
     * 
     * @return name of the selected project
     */
    public String getSelectedProjectName() {
        // The name is trimmed; for example, "  Blink " gives "Blink", which validation and
        // creation both use.
        return txtProjectName.getText().trim();
    }

    /**
     * Retrieves the selected board.
     * 
     * @return the selected board
     */
    public Board getSelectedBoard() {
        // Returns null when the combo text matches no stored board, for example when the board
        // list is empty.
        return (Board) cboBoard.getData(cboBoard.getText());
    }
}
