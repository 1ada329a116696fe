// Stand-in for Code Composer Studio: the texts of CCS's project pages.
package com.ti.ccstudio.project.ui.internal;

import org.eclipse.osgi.util.NLS;

public class ProjectUIMessages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.ti.ccstudio.project.ui.internal.messages"; //$NON-NLS-1$

    public static String MessageBox_doNotShowAgain;
    public static String projectSettingsPage_projectName;
    public static String projectSettingsPage_error_noProjectName;
    public static String projectSettingsPage_error_projectExists;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, ProjectUIMessages.class);
    }
}
