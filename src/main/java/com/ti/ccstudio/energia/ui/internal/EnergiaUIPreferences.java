/*
 * Reads and writes preferences of the Energia UI bundle, chiefly whether to switch to the simple
 * TI perspective. Reads go through the platform preferences service under this bundle's ID, while
 * writes go to a preference node that is fetched once from the plug-in instance and then cached.
 * shouldSwitchPerspective combines both. It returns false when the simple perspective is already
 * active, and otherwise returns a stored choice. Only when no choice is stored does it ask the
 * user, and it stores the answer if the user ticks the toggle.
 */
package com.ti.ccstudio.energia.ui.internal;

import com.ti.ccstudio.energia.core.internal.EnergiaCorePreferences;
import com.ti.ccstudio.project.ui.internal.ProjectUIMessages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

public abstract class EnergiaUIPreferences
    extends EnergiaCorePreferences
{
    // ====================================================================
    // Constants
    // ====================================================================

    public static final String PREF__USE_SIMPLE_PERSPECTIVE = "USE_SIMPLE_PERSPECTIVE";

    // ====================================================================
    // Fields
    // ====================================================================

    private static IEclipsePreferences store;

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Returns whether the user has chosen to switch to the simple perspective, or null if no
     * choice is stored.
     */
    public static Boolean getUseSimplePerspective()
    {
        // Null contexts make the service search its default scopes, and the null default makes an
        // absent key yield null rather than false.
        String useSimplePerspective =
            Platform.getPreferencesService().getString(EnergiaUIPlugin.PLUGIN_ID,
                PREF__USE_SIMPLE_PERSPECTIVE,
                null,
                null);

        if (useSimplePerspective == null) {
            return null;
        }

        // Any stored text other than "true", in any letter case, reads as false.
        return Boolean.parseBoolean(useSimplePerspective);
    }

    public static boolean setUseSimplePerspective(Boolean useSimplePerspective)
    {
        Boolean currentSetting = getUseSimplePerspective();

        // Reference comparison works here because autoboxing yields the shared Boolean.TRUE and
        // Boolean.FALSE, and null equals null; for example, clearing a value that is already
        // absent returns false without writing.
        if (currentSetting == useSimplePerspective) {
            return false;
        }

        if (useSimplePerspective == null) {
            // Removing the key lets reads fall back to the other scopes, so a later
            // getUseSimplePerspective may again return null.
            getStore().remove(PREF__USE_SIMPLE_PERSPECTIVE);
        }
        else {
            getStore().put(PREF__USE_SIMPLE_PERSPECTIVE, useSimplePerspective.toString());
        }

        return true;
    }

    public static boolean shouldSwitchPerspective(Shell shell)
    {
        IPerspectiveDescriptor perspective =
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();

        // If the simple perspective is already active, no switch is needed, whatever the stored
        // preference says.
        if (perspective != null
            && "com.ti.ccstudio.TISimplePerspective".equals(perspective.getId())) {
            return false;
        }

        // The descriptor is needed only for its label in the question below.
        perspective =
            PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("com.ti.ccstudio.TISimplePerspective");

        Boolean preference = getUseSimplePerspective();

        if (preference != null) {
            return preference;
        }

        MessageDialogWithToggle d =
            MessageDialogWithToggle.openYesNoQuestion(shell,
                EnergiaUIMessages.importSketchWizard_msg_confirmPerspectiveSwitch_title,
                NLS.bind(EnergiaUIMessages.importSketchWizard_msg_confirmPerspectiveSwitch_message,
                    perspective.getLabel()),
                    ProjectUIMessages.MessageBox_doNotShowAgain,
                    false,
                    null,
                    null);

        // Any reply other than Yes, including closing the dialog, counts as no.
        preference = d.getReturnCode() == IDialogConstants.YES_ID;

        // The answer is stored only when the toggle is ticked, so later calls return it without
        // asking again.
        if (d.getToggleState()) {
            setUseSimplePerspective(preference);
        }

        return preference;
    }

    public static String get(String name)
    {
        return Platform.getPreferencesService().getString(EnergiaUIPlugin.PLUGIN_ID,
            name,
            null,
            null);
    }

    public static void set(String name,
        String value)
    {
        // A null value removes the key, which matches get returning null for an absent key.
        if (value == null) {
            getStore().remove(name);
        }
        else {
            getStore().put(name, value);
        }
    }

    // ====================================================================
    // Private methods
    // ====================================================================

    private synchronized static IEclipsePreferences getStore()
    {
        // Fetched once from the running plug-in and reused afterwards, so the plug-in instance
        // must be set on the first call; the method is synchronized so that concurrent first calls
        // do not both fetch it.
        if (store == null) {
            store = EnergiaUIPlugin.getDefault().getPreferences();
        }

        return store;
    }
}
