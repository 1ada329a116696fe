/*
 * Asks for the Energia install location as a wizard page and marks the page complete only when the
 * entered path passes validation without an error. createControl builds the note, text field and
 * Browse button, and the field is filled from the current install location only the first time the
 * page becomes visible. Each edit runs validatePage, which shows the validator's warning or error
 * or restores the default prompt, and sets selectedInstallLocation. The wizard reads the accepted
 * path through getSelectedInstallLocation.
 */
package com.ti.ccstudio.energia.ui.internal.wizards.importexport;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIInitializer;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIMessages;
import com.ti.common.ui.internal.CommonUIMessages;
import com.ti.common.ui.util.CommonUIUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EnergiaRegistrationPage
    extends WizardPage
{
    /**
     * Name passed to WizardPage, by which a wizard can look this page up.
     */
    public static final String PAGE_NAME = "CCS.EnergiaRegistrationPage"; //$NON-NLS-1$

    private Composite clientArea;
    private Text txtInstallDir;
    /**
     * Null unless the field holds a path whose validation gave no error; the wizard reads it
     * through getSelectedInstallLocation.
     */
    private IPath selectedInstallLocation;

    /**
     * Guards initializeControls so it runs only on the first showing, so returning to the page
     * keeps the user's edits.
     */
    private boolean hasBeenShown;


    public EnergiaRegistrationPage()
    {
        super(PAGE_NAME);

        // Starts incomplete so the wizard cannot advance or finish before validatePage has
        // accepted a location.
        setPageComplete(false);
        setTitle(EnergiaUIMessages.energiaRegistrationPage_title);
        setMessage(EnergiaUIMessages.energiaRegistrationPage_message);
    }

    public IPath getSelectedInstallLocation()
    {
        return selectedInstallLocation;
    }

    //----------------------------------------------------------------------
    // WizardPage
    //----------------------------------------------------------------------

    @Override
    public void createControl(Composite parent)
    {
        initializeDialogUnits(parent);

        this.clientArea = new Composite(parent, SWT.NONE);
        this.clientArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        this.clientArea.setLayout(new GridLayout(3, false));

        // Registers the composite as the page's control; WizardPage expects createControl to set
        // it.
        setControl(this.clientArea);

        Label note = new Label(clientArea, SWT.WRAP);
        if ("macosx".equals(Platform.getOS())) //$NON-NLS-1$
            note.setText(EnergiaUIMessages.energiaPreferencePage_note__macos);
        else
            note.setText(EnergiaUIMessages.energiaPreferencePage_note);
        GridData gdNote = new GridData(GridData.FILL, SWT.TOP, true, false, 3, 1);
        gdNote.widthHint = 200;
        note.setLayoutData(gdNote);
        CommonUIUtil.createSpace(clientArea);

        Label lbl = new Label(clientArea, SWT.NONE);
        lbl.setText(EnergiaUIMessages.energiaPreferencePage_installLocation);

        txtInstallDir = new Text(clientArea, SWT.BORDER);
        txtInstallDir.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        txtInstallDir.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // Validates on every change, including setText from Browse and from
                // initializeControls.
                validatePage();
            }
        });

        Button btnBrowse = new Button(clientArea, SWT.PUSH);
        btnBrowse.setText(CommonUIMessages.btnBrowse_label);
        btnBrowse.setLayoutData(new GridData(CommonUIUtil.computeWidthHint(btnBrowse), SWT.DEFAULT));
        btnBrowse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String currentValue = txtInstallDir.getText().trim();
                String newValue = null;
                if ("macosx".equals(Platform.getOS()) //$NON-NLS-1$
                    && (currentValue.isEmpty() || currentValue.endsWith("Energia.app"))) { //$NON-NLS-1$
                    FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
                    if (currentValue.endsWith("/Energia.app")) { //$NON-NLS-1$
                        // Strips the bundle name and its slash to get the folder, e.g.
                        // "/opt/Energia.app" has length 16, and 16 - 11 - 1 = 4 gives "/opt".
                        dialog.setFilterPath(currentValue.substring(0, currentValue.length() - "Energia.app".length () - 1)); //$NON-NLS-1$
                        dialog.setFileName("Energia.app"); //$NON-NLS-1$
                    }
                    dialog.setFilterExtensions(new String[] { "*.app", "*" }); //$NON-NLS-1$ //$NON-NLS-2$
                    newValue = dialog.open();
                }
                else {
                    DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.NONE);
                    dialog.setFilterPath(currentValue);
                    newValue = dialog.open();
                }

                if (newValue != null)
                    txtInstallDir.setText(newValue);
            }
        });

        // Applies the dialog font to all children made above, so it has to run after they exist.
        Dialog.applyDialogFont(this.clientArea);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        if ((visible == true) && (hasBeenShown == false)) {
            hasBeenShown = true;

            initializeControls();
        }
    }

    //----------------------------------------------------------------------
    // Page helpers
    //----------------------------------------------------------------------

    private void initializeControls()
    {
        IPath installDir = EnergiaCoreInitializer.getEnergiaInstallLocation_displayValue();
        if (installDir != null)
            txtInstallDir.setText(installDir.toString());

        // Focus goes to the field so the user can type a location right away.
        txtInstallDir.setFocus();

        // Called explicitly because a null install location leaves the field untouched, and then
        // no modify event would validate the page.
        validatePage();
    }

    private void validatePage()
    {
        // Restores the default prompt before each check, clearing any earlier warning or error.
        setMessage(EnergiaUIMessages.energiaRegistrationPage_message);

        selectedInstallLocation = null;
        try {
            String selectedDir = txtInstallDir.getText().trim();
            if (selectedDir.length() > 0) {
                IPath location = Path.fromOSString(selectedDir);
                IStatus result = EnergiaUIInitializer.validateEnergiaInstallLocation(location);

                // A WARNING keeps the path and shows its message; an ERROR returns early and
                // leaves selectedInstallLocation null.
                switch (result.getSeverity()) {
                    case IStatus.WARNING:
                        setMessage(result.getMessage(), IMessageProvider.WARNING);
                        break;
                    case IStatus.ERROR:
                        setMessage(result.getMessage(), IMessageProvider.ERROR);
                        return;

                    default:
                        break;
                }

                selectedInstallLocation = location;
            }
        } finally {
            // Runs on every path: an empty field gives a null location and an incomplete page,
            // while a path with only a warning gives a complete page.
            setPageComplete(getMessageType() != IMessageProvider.ERROR && selectedInstallLocation != null);
        }
    }
}
