/*
 * Collects the sketch file to import and the target and board to build it for. On the first
 * display, the page reloads the Energia model and fills the target combo, then the board combo for
 * that target. When a registration page precedes it, this happens again on each display, after
 * first registering the chosen install. Each combo stores its model object under the item's name
 * with setData, so lookups go by the combo's current text. The browse path, target and board are
 * remembered in dialog settings. validatePage recomputes the selected file and page completeness
 * whenever the text or the target changes.
 */
package com.ti.ccstudio.energia.ui.internal.wizards.importexport;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.ccstudio.energia.core.internal.model.Base;
import com.ti.ccstudio.energia.core.internal.model.Board;
import com.ti.ccstudio.energia.core.internal.model.Target;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIInitializer;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIMessages;
import com.ti.common.ui.internal.CommonUIMessages;
import com.ti.common.ui.util.CommonUIUtil;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The sketch selection page of the import Energia Sketch wizard. This page is responsible for getting the
 * sketch file location from the user.
 */
public class SketchFileSelectionPage extends WizardPage {
    public static final String PAGE_NAME = "CCS.SketchFileSelectionPage";

    // Constants for storing and retrieving dialog settings
    public static final String STG__BROWSE_FILTER = "SketchFileSelectionPage.BROWSE_FILTER";
    public static final String STG__TARGET = "SketchFileSelectionPage.TARGET";
    public static final String STG__BOARD = "SketchFileSelectionPage.BOARD";

    /**
     * Null when the wizard has no registration page.
     */
    private final EnergiaRegistrationPage registrationPage;

    private Composite clientArea;

    private Text txtSelectSketchFile;
    private Combo cboTarget;
    private Combo cboBoard;
    // Specifies file selected for import
    private File selectedFile;

    // One-shot execution, again after the registration page
    private boolean hasBeenShown;

    /**
     * Constructs an import sketch file selection page.
     *
     * @param registrationPage The Energia registration page that may have preceded this page. This
     *                         object is not null if the Energia registration page is shown in the wizard
     *                         before the sketch selection page is shown.
     */
    public SketchFileSelectionPage(EnergiaRegistrationPage registrationPage) {
        super(PAGE_NAME);

        this.registrationPage = registrationPage;

        setPageComplete(false);
        setTitle(EnergiaUIMessages.sketchFileSelectionPage_title);        // Title
        setMessage(EnergiaUIMessages.sketchFileSelectionPage_message);    // Description
    }

    /*
     * (non-javadoc)
     * Answers the file for import.
     */
    public File getSelectedFile() {
        // Non-null only when the last validatePage call found an existing file.
        return selectedFile;
    }

    public Board getSelectedBoard() {
        // Looks up the Board stored under the displayed name, and returns null when no item is
        // selected, for example when the target has no boards.
        return (Board) cboBoard.getData(cboBoard.getText());
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        clientArea = new Composite(parent, SWT.NONE);
        clientArea.setLayout(new GridLayout());
        clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setControl(clientArea);

        // Sketch file selection controls

        Composite cmpSelectionArea = new Composite(clientArea, SWT.NONE);
        cmpSelectionArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Four columns: the label, the path field, Browse and Examples.
        GridLayout glCmpSelectionArea = new GridLayout(4, false);
        glCmpSelectionArea.marginWidth = 0;
        cmpSelectionArea.setLayout(glCmpSelectionArea);

        Label lbl = new Label(cmpSelectionArea, SWT.NONE);
        lbl.setText(EnergiaUIMessages.sketchFileSelectionPage_sketchFile);

        txtSelectSketchFile = new Text(cmpSelectionArea, SWT.BORDER);
        txtSelectSketchFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        txtSelectSketchFile.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validatePage();
            }
        });


        Button btnBrowse = new Button(cmpSelectionArea, SWT.PUSH);
        btnBrowse.setText(CommonUIMessages.btnBrowse_label);
        btnBrowse.setLayoutData(new GridData(CommonUIUtil.computeWidthHint(btnBrowse), SWT.DEFAULT));
        btnBrowse.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(getShell(), SWT.NONE);

                // Starting path in order of preference: the current text, then the saved path,
                // then the sketchbook folder if it has entries, else the install location. For
                // example, with an empty field, no saved path and an empty sketchbook, the dialog
                // opens at the install location.
                String filterPath = txtSelectSketchFile.getText().trim();
                if (filterPath.length() == 0) {
                    filterPath = getDialogSettings().get(STG__BROWSE_FILTER);

                    if (filterPath == null || filterPath.length() == 0) {
                        if (Base.getSketchbookFolder() != null && Base.getSketchbookFolder().list().length > 0) {
                            filterPath = Base.getSketchbookFolder().getAbsolutePath();
                        } else {
                            filterPath = EnergiaCoreInitializer.getEnergiaInstallLocation().toString();
                        }
                    }
                }

                dialog.setFilterPath(filterPath);
                // The first filter shows only .ino and .pde sketches, and the second shows all
                // files.
                dialog.setFilterExtensions(new String[]{"*.ino;*.pde", "*.*"});
                String file = dialog.open();
                if (file != null) {
                    // setText fires the modify listener, so validatePage runs right away.
                    txtSelectSketchFile.setText(file);
                    txtSelectSketchFile.setSelection(file.length());
                    getDialogSettings().put(STG__BROWSE_FILTER, file);
                }
            }
        });

        Button btnExamples = new Button(cmpSelectionArea, SWT.PUSH);
        btnExamples.setText(EnergiaUIMessages.sketchFileSelectionPage_examples);
        btnExamples.setLayoutData(new GridData(CommonUIUtil.computeWidthHint(btnExamples), SWT.DEFAULT));
        btnExamples.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Examples are listed for a board, so without a board nothing happens.
                if (getSelectedBoard() == null) {
                    return;
                }
                BrowseExamplesDialog dialog = new BrowseExamplesDialog(getSelectedBoard(), getShell());

                if (dialog.open() == Window.OK) {
                    File file = dialog.getSelectedSketch();
                    if (file != null) {
                        String text = file.getAbsolutePath();
                        // Unlike Browse, a chosen example is not saved as the browse path. Its
                        // path still triggers validation through the modify listener.
                        txtSelectSketchFile.setText(text);
                        txtSelectSketchFile.setSelection(text.length());
                    }
                }
            }
        });


        CommonUIUtil.createSpace(clientArea);

        // Device selection controls

        Group grp = new Group(clientArea, SWT.NONE);
        grp.setText("Device");
        grp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        grp.setLayout(new GridLayout(2, false));

        Label lblTarget = new Label(grp, SWT.NONE);
        lblTarget.setText("Target:");

        cboTarget = new Combo(grp, SWT.READ_ONLY);
        cboTarget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        cboTarget.addSelectionListener(new SelectionAdapter() {
            // Pressing Enter in the combo is treated the same as choosing an item.
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                // The target is saved first, then the board list is rebuilt for the new target.
                // Validation follows because the new list may be empty.
                getDialogSettings().put(STG__TARGET, cboTarget.getText());
                updateBoard();
                validatePage();
            }
        });

        Label lblBoard = new Label(grp, SWT.NONE);
        lblBoard.setText("Board:");

        cboBoard = new Combo(grp, SWT.READ_ONLY);
        cboBoard.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        cboBoard.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                // Only the board is saved here. The board count does not change, so validation is
                // not needed.
                getDialogSettings().put(STG__BOARD, cboBoard.getText());
            }
        });

        Dialog.applyDialogFont(clientArea);
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Synchronize this plug-in with the Energia plug-in
        if (visible) {
            // Registers the install chosen on the previous page each time this page appears, since
            // the user may have gone back and changed it. Clearing the flag makes the lists be
            // rebuilt below.
            if (registrationPage != null) {
                EnergiaUIInitializer.initializeEnergia(registrationPage.getSelectedInstallLocation());
                hasBeenShown = false; // the install may have changed: fill the lists anew
            }

            // Reloads the model from the registered install on every display, before the combos
            // read targets and boards from it.
            Base.initialize(EnergiaCoreInitializer.getEnergiaInstallLocation());
        }

        if (visible && !hasBeenShown) {
            hasBeenShown = true;

            initializeControls();
        }
    }

    private void initializeControls() {
        // Targets must be filled first, because updateBoard reads the selected target.
        updateTarget();
        updateBoard();

        // Set the focus to the sketch file text box
        txtSelectSketchFile.setFocus();

        validatePage();
    }

    private void updateTarget() {
        cboTarget.removeAll();

        for (Target target : Target.getInstances()) {
            cboTarget.add(target.name);
            // Data is keyed by name, so if two targets share a name, the lookup returns the last
            // one added.
            cboTarget.setData(target.name, target);
        }

        // Set last selected value if possible
        boolean selectionMade = false;

        String lastTarget = getDialogSettings().get(STG__TARGET);
        if (lastTarget != null) {
            // In a read-only combo, a name that matches no item leaves the text empty after
            // removeAll. The empty-text check then falls through to the default, and finally to
            // the first entry. For example, a saved "X" that is no longer listed ends with the
            // default target selected.
            cboTarget.setText(lastTarget);
            selectionMade = !cboTarget.getText().trim().isEmpty();
        }

        // Set default value if possible
        Target defaultTarget = Base.getDefaultTarget();
        if (!selectionMade && defaultTarget != null) {
            cboTarget.setText(defaultTarget.name);
            selectionMade = !cboTarget.getText().trim().isEmpty();
        }

        // Fall back to the first entry
        if (!selectionMade) {
            // On an empty combo this selects nothing, so updateBoard finds no target and leaves
            // the boards empty.
            cboTarget.select(0);
        }
    }

    private void updateBoard() {
        cboBoard.removeAll();

        Target target = ((Target) cboTarget.getData(cboTarget.getText()));
        // With no target the board list stays empty, and validatePage then reports that there are
        // no boards or targets.
        if (target == null) {
            return;
        }

        for (Board board : target.getAvailableBoards()) {
            cboBoard.add(board.name);
            cboBoard.setData(board.name, board);
        }

        // Set last selected value if possible
        boolean selectionMade = false;

        // One saved board name is shared across all targets. It only takes effect when the current
        // target lists a board of that name.
        String lastBoard = getDialogSettings().get(STG__BOARD);
        if (lastBoard != null) {
            cboBoard.setText(lastBoard);
            selectionMade = !cboBoard.getText().trim().isEmpty();
        }

        // Set default value if possible
        Board defaultBoard = Base.getDefaultBoard();
        if (!selectionMade && defaultBoard != null) {
            cboBoard.setText(defaultBoard.name);
            selectionMade = !cboBoard.getText().trim().isEmpty();
        }

        // Fall back to the first entry
        if (!selectionMade) {
            cboBoard.select(0);
        }
    }

    /*
     * (non-Javadoc)
     * Validates the entire wizard page.  This should be called every time the user input of the page
     * has changed.
     */
    private void validatePage() {
        // Assume the worst and prove otherwise
        setMessage(EnergiaUIMessages.sketchFileSelectionPage_message);

        // Cleared first so that a file from an earlier valid state cannot survive a new error.
        selectedFile = null;
        IPath energiaInstallLocation = EnergiaCoreInitializer.getEnergiaInstallLocation();
        // The install is checked on disk on every validation, not only for being registered.
        if (energiaInstallLocation == null || !energiaInstallLocation.toFile().isDirectory()) {
            setMessage(EnergiaUIMessages.sketchFileSelectionPage_msg_energiaNotRegistered, IMessageProvider.ERROR);
        } else {
            // An empty board list also covers the case of no targets, since boards are only filled
            // from a selected target.
            if (cboBoard.getItemCount() == 0) {
                setMessage(EnergiaUIMessages.sketchFileSelectionPage_msg_noBoardsOrTargets, IMessageProvider.ERROR);
            } else {
                // This local shadows the field, which is why the field is assigned through this.
                String selectedFile = txtSelectSketchFile.getText().trim();

                // An empty path sets no error, but the page stays incomplete because selectedFile
                // remains null.
                if (selectedFile.length() > 0) {
                    File file = new File(selectedFile);
                    // isFile is false both for a missing path and for a directory.
                    if (file.isFile()) {
                        this.selectedFile = file;
                    } else {
                        setMessage(EnergiaUIMessages.sketchFileSelectionPage_msg_fileNotFound, IMessageProvider.ERROR);
                    }
                }
            }
        }

        // Make page completed only if there are no errors and a file has been selected
        setPageComplete(getMessageType() != IMessageProvider.ERROR && selectedFile != null);
    }
}
