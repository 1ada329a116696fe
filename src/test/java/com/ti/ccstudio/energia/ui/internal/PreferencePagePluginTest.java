/*
 * Drives the Energia preference page in a real preference dialog that does not block. It starts
 * with no install and no perspective choice, types paths into the page's first text field, ticks
 * the CCS Simple checkbox and presses OK. Text.setText fires SWT's Modify event, so each check
 * right after it sees the page's new validation result.
 */
package com.ti.ccstudio.energia.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.energia.core.internal.EnergiaCoreInitializer;

import java.nio.file.Path;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Window > Preferences > Energia registers the install and the perspective choice. */
public class PreferencePagePluginTest
{
    /**
     * Path of a real Energia install, passed to the test run as a system property.
     */
    static final String INSTALL = System.getProperty("energia.install");
    static final String PAGE_ID = "com.ti.ccstudio.energia.ui.preferencePage";

    /**
     * JUnit makes a fresh empty directory for the test: it exists but holds no install.
     */
    @TempDir
    Path notAnInstall;

    @Test
    public void registersTheInstallAndTheSimplePerspectiveChoice() throws Exception
    {
        EnergiaCoreInitializer.initializeEnergia(null, null);
        // Clears the choice to null, so a TRUE read at the end can only come from pressing OK.
        EnergiaUIPreferences.setUseSimplePerspective(null);

        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), PAGE_ID, new String[] { PAGE_ID }, null);
        // Without this, open would run the dialog's event loop and the test would never get past
        // the next line.
        dialog.setBlockOnOpen(false);
        dialog.open();
        PreferencePage page = (PreferencePage) dialog.getSelectedPage();
        Text location = DialogDriver.find(page.getControl(), Text.class).get(0);

        // Rejects both a path that does not exist and an existing folder that is not an install;
        // only the second message is checked for the folder's path.
        location.setText(notAnInstall.resolve("missing").toString());
        assertEquals(IMessageProvider.ERROR, page.getMessageType());
        location.setText(notAnInstall.toString());
        assertEquals(IMessageProvider.ERROR, page.getMessageType());
        assertTrue(page.getMessage().contains(notAnInstall.toString()));
        location.setText(INSTALL);
        assertNull(page.getMessage());

        // The perspective choice is the first button with the SWT.CHECK style bit.
        Button usePerspective = DialogDriver.find(page.getControl(), Button.class).stream()
            .filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
        assertTrue(usePerspective.getText().contains("CCS Simple"));
        // A programmatic setSelection fires no SWT selection event, so the page sees the change
        // only through the next call.
        usePerspective.setSelection(true);
        DialogDriver.select(usePerspective);

        DialogDriver.press(dialog.getShell(), IDialogConstants.OK_ID);
        assertEquals(Boolean.TRUE, EnergiaUIPreferences.getUseSimplePerspective());
        assertEquals(IPath.fromOSString(INSTALL), EnergiaCoreInitializer.getEnergiaInstallLocation());
        // JFace gives a null shell once a window is closed, so OK both stored the values and
        // closed the dialog.
        assertNull(dialog.getShell());
    }
}
