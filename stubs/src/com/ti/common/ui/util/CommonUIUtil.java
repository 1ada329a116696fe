// Stand-in for Code Composer Studio: CCS's layout helpers for dialogs and pages.
package com.ti.common.ui.util;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CommonUIUtil
{
    /**
     * Adds an empty row across the grid of the composite.
     */
    public static void createSpace(Composite parent)
    {
        int columns = 1;
        if (parent.getLayout() instanceof GridLayout)
            columns = ((GridLayout)parent.getLayout()).numColumns;

        Label space = new Label(parent, SWT.NONE);
        space.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, columns, 1));
    }

    /**
     * Returns the width of a dialog button, or the button's own width if it is wider.
     */
    public static int computeWidthHint(Button button)
    {
        int standardWidth =
            new PixelConverter(button).convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        return Math.max(standardWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    }
}
