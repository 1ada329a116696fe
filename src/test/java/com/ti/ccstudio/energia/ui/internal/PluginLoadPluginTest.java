/*
 * Checks that the UI plug-in starts and that its wizards and preference page are registered under
 * their ids and can be created. It also checks how EnergiaUIImages caches images and places
 * overlays. A 75-pixel-wide banner is drawn over a black 100 x 80 base at opposite corners. The
 * test then samples one pixel near each corner to see which area the banner covers.
 */
package com.ti.ccstudio.energia.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ti.ccstudio.energia.ui.internal.preferences.EnergiaPreferencePage;
import com.ti.ccstudio.energia.ui.internal.wizards.importexport.ImportSketchWizard;
import com.ti.ccstudio.energia.ui.internal.wizards.project.NewSketchWizard;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** The plug-in loads and is registered, and its images are cached and overlaid. */
public class PluginLoadPluginTest
{
    @Test
    public void pluginIsActiveAndItsContributionsAreRegistered() throws Exception
    {
        IWizardDescriptor newWizard = PlatformUI.getWorkbench().getNewWizardRegistry()
            .findWizard("com.ti.ccstudio.energia.ui.newSketchWizard");
        // Creating each wizard from its descriptor proves that the registered class can be loaded
        // and instantiated.
        assertInstanceOf(NewSketchWizard.class, newWizard.createWizard());
        IWizardDescriptor importWizard = PlatformUI.getWorkbench().getImportWizardRegistry()
            .findWizard("com.ti.ccstudio.energia.ui.importSketchWizard");
        assertInstanceOf(ImportSketchWizard.class, importWizard.createWizard());

        IPreferenceNode page = PlatformUI.getWorkbench().getPreferenceManager()
            .find("com.ti.ccstudio.energia.ui.preferencePage");
        page.createPage();
        assertInstanceOf(EnergiaPreferencePage.class, page.getPage());

        assertNotNull(EnergiaUIPlugin.getDefault());
        assertEquals(Bundle.ACTIVE, EnergiaUIPlugin.getDefault().getBundle().getState());
        assertNotNull(EnergiaUIPlugin.getDefault().getDialogSettings());
    }

    @Test
    public void imagesAreCachedAndOverlaid()
    {
        Image banner = EnergiaUIImages.getImage(EnergiaUIImages.BAN__NEW_SKETCH);
        // A second lookup of the same key must return the cached instance, not a new image.
        assertSame(banner, EnergiaUIImages.getImage(EnergiaUIImages.BAN__NEW_SKETCH));
        assertEquals(75, banner.getBounds().width);

        // a black 100 x 80 base, the white banner overlaid at a corner
        Display display = Display.getCurrent();
        Image base = new Image(display, 100, 80);
        GC gc = new GC(base);
        gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
        gc.fillRectangle(0, 0, 100, 80);
        gc.dispose();

        Image bottomRight = EnergiaUIImages.getImageWithOverlay(base, EnergiaUIImages.BAN__NEW_SKETCH,
            EnergiaUIImages.OverlayPosition.BOTTOM_RIGHT);
        // Overlays are cached per base, key and position, and the result keeps the base's size.
        assertSame(bottomRight, EnergiaUIImages.getImageWithOverlay(base, EnergiaUIImages.BAN__NEW_SKETCH,
            EnergiaUIImages.OverlayPosition.BOTTOM_RIGHT));
        assertEquals(base.getBounds(), bottomRight.getBounds());
        ImageData data = bottomRight.getImageData();
        // At bottom right, the 75-wide banner starts at x = 100 - 75 = 25, so (10, 5) stays black
        // while (95, 75) is inside the banner.
        assertEquals(new RGB(0, 0, 0), data.palette.getRGB(data.getPixel(10, 5)));
        assertEquals(new RGB(255, 255, 255), data.palette.getRGB(data.getPixel(95, 75)));

        Image topLeft = EnergiaUIImages.getImageWithOverlay(base, EnergiaUIImages.BAN__NEW_SKETCH,
            EnergiaUIImages.OverlayPosition.TOP_LEFT);
        // A different position must give a separately cached image.
        assertNotSame(bottomRight, topLeft);
        data = topLeft.getImageData();
        // At top left, the banner spans x 0 to 74, so (10, 5) is white and x = 95 lies outside it.
        assertEquals(new RGB(255, 255, 255), data.palette.getRGB(data.getPixel(10, 5)));
        assertEquals(new RGB(0, 0, 0), data.palette.getRGB(data.getPixel(95, 75)));
    }
}
