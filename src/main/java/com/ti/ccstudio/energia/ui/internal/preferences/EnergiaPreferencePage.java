/*
 * Lets the user pick the Energia install location and whether the simple perspective is used, as a
 * workbench preference page. createContents builds a three-column grid with a platform-specific
 * note, the location field with a Browse button, and a checkbox, then fills them from stored
 * values. Each edit of the field runs verifySelectedDirectory, which validates the path and keeps
 * it in selectedInstallLocation only when validation reports no error. performOk hands
 * selectedInstallLocation and the checkbox state, either of which may be null, to the initializer
 * and preference helpers.
 */
package com.ti.ccstudio.energia.ui.internal.preferences;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIInitializer;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIMessages;
import com.ti.ccstudio.energia.ui.internal.EnergiaUIPreferences;
import com.ti.common.ui.internal.CommonUIMessages;
import com.ti.common.ui.util.CommonUIUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
*
* This class provides a preference page to select the installation location of
* the Energia tools.
*
*/
public class EnergiaPreferencePage
    extends PreferencePage
    implements IWorkbenchPreferencePage
{
    //----------------------------------------------------------------------
    // Internal State
    //----------------------------------------------------------------------

    private Text txtInstallDir;
    /**
     * Its text is built from the simple perspective's label, and each click copies its selection
     * into useSimplePerspective.
     */
    private Button chkUseSimplePerspective;

    /**
     * Set by verifySelectedDirectory: null while the field is empty or its path failed validation
     * with an error, otherwise the parsed path, including a path that only drew a warning.
     */
    private IPath selectedInstallLocation;
    private Boolean useSimplePerspective; // null while no choice is stored


    //----------------------------------------------------------------------
    // IWorkbenchPreferencePage
    //----------------------------------------------------------------------

    @Override
    public void init(IWorkbench workbench)
    {
    }

    //----------------------------------------------------------------------
    // PreferencePage
    //----------------------------------------------------------------------

    @Override
    protected Control createContents(Composite parent)
    {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // Three columns hold the label, text field and Browse button, while the note and checkbox
        // span all three; zero margins mean the grid adds no inset of its own inside the page.
        GridLayout glContent = new GridLayout(3, false);
        glContent.marginWidth = 0;
        glContent.marginHeight = 0;
        content.setLayout(glContent);

        Label note = new Label(content, SWT.WRAP);
        // The note text has a separate macOS variant, chosen by comparing the Platform OS string
        // with "macosx".
        if ("macosx".equals(Platform.getOS())) //$NON-NLS-1$
            note.setText(EnergiaUIMessages.energiaPreferencePage_note__macos);
        else
            note.setText(EnergiaUIMessages.energiaPreferencePage_note);
        GridData gdNote = new GridData(GridData.FILL, SWT.TOP, true, false, 3, 1);
        // The width hint lets the SWT.WRAP label wrap within the grid instead of widening the page
        // to fit its full text.
        gdNote.widthHint = 200;
        note.setLayoutData(gdNote);
        CommonUIUtil.createSpace(content);

        Label lbl = new Label(content, SWT.NONE);
        lbl.setText(EnergiaUIMessages.energiaPreferencePage_installLocation);

        txtInstallDir = new Text(content, SWT.BORDER);
        txtInstallDir.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        txtInstallDir.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // Runs on every change, including each setText from Browse and initializeControls,
                // so the message and Apply button follow the field.
                verifySelectedDirectory();
            }
        });

        Button btnBrowse = new Button(content, SWT.PUSH);
        btnBrowse.setText(CommonUIMessages.btnBrowse_label);
        btnBrowse.setLayoutData(new GridData(CommonUIUtil.computeWidthHint(btnBrowse), SWT.DEFAULT));
        btnBrowse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String currentValue = txtInstallDir.getText().trim();
                String newValue = null;
                // On macOS an empty field, or one ending in Energia.app, opens a file dialog so
                // the bundle can be picked as one item; any other value opens a directory dialog
                // starting at the current text.
                if ("macosx".equals(Platform.getOS()) //$NON-NLS-1$
                    && (currentValue.isEmpty() || currentValue.endsWith("Energia.app"))) { //$NON-NLS-1$
                    FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
                    if (currentValue.endsWith("/Energia.app")) { //$NON-NLS-1$
                        // Strips the bundle name and its slash to get the folder, e.g.
                        // "/Applications/Energia.app" has length 25, and 25 - 11 - 1 = 13 gives
                        // "/Applications".
                        dialog.setFilterPath(currentValue.substring(0, currentValue.length() - "Energia.app".length() - 1)); //$NON-NLS-1$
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

                // open returns null when the dialog is cancelled, leaving the field as it was;
                // setting the text fires the modify listener, so the new value is validated.
                if (newValue != null)
                    txtInstallDir.setText(newValue);
            }
        });

        CommonUIUtil.createSpace(content);

        // The perspective's label is bound into the checkbox text below.
        IPerspectiveDescriptor simplePerspective =
            PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("com.ti.ccstudio.TISimplePerspective"); //$NON-NLS-1$

        chkUseSimplePerspective = new Button(content, SWT.CHECK);
        chkUseSimplePerspective.setText(NLS.bind(EnergiaUIMessages.energiaPreferencePage_usePerspective,
            simplePerspective.getLabel()));
        chkUseSimplePerspective.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 3, 1));
        chkUseSimplePerspective.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // After any click the field holds a definite value and is no longer null.
                useSimplePerspective = chkUseSimplePerspective.getSelection();
            }
        });

        // Must run after every widget exists, since it sets both the text field, whose modify
        // listener validates it, and the checkbox.
        initializeControls();
        return content;
    }

    //----------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------

    private void initializeControls()
    {
        // When no location is known the field stays empty, no modify event fires and
        // selectedInstallLocation stays null.
        IPath installDir = EnergiaCoreInitializer.getEnergiaInstallLocation_displayValue();
        if (installDir != null)
            txtInstallDir.setText(installDir.toString());

        useSimplePerspective = EnergiaUIPreferences.getUseSimplePerspective();
        // A null stored choice leaves the box unchecked, while useSimplePerspective itself stays
        // null until the box is clicked.
        chkUseSimplePerspective.setSelection(useSimplePerspective == Boolean.TRUE);
    }

    /**
     * Clears the message and the stored location first, so an empty field leaves both cleared. A
     * WARNING shows its message but still accepts the path; an ERROR shows its message and returns
     * with selectedInstallLocation null. The finally block refreshes the Apply button on every
     * path, including that early return.
     */
    private void verifySelectedDirectory()
    {
        setMessage(null);
        selectedInstallLocation = null;
        try {
            String selectedDir = txtInstallDir.getText().trim();
            if (selectedDir.length() > 0) {
                IPath location = Path.fromOSString(selectedDir);
                IStatus result = EnergiaUIInitializer.validateEnergiaInstallLocation(location);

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
            updateApplyButton();
        }
    }

    @Override
    public boolean performOk() {
        // Both fields are passed as they stand, so either can be null when the field is empty or
        // failed validation, or when no perspective choice was stored or clicked.
        EnergiaUIInitializer.initializeEnergia(selectedInstallLocation);
        EnergiaUIPreferences.setUseSimplePerspective(useSimplePerspective);

        return true;
    }
}
