/*
 * Loads images from this plug-in by relative path and caches them in one image registry shared by
 * all callers, keyed by the path. Overlay requests wrap a base image and a cached overlay image in
 * a composite descriptor that paints the overlay into one corner of the base. Each distinct
 * combination of base, overlay and corner gets a generated numeric key, so the registry builds the
 * composite once and returns the same Image afterwards. The registry is created on the workbench
 * display when the class is first loaded, so the workbench must already be running.
 */
package com.ti.ccstudio.energia.ui.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.PlatformUI;

/**
 * Central access to image descriptors and images. Images are cached in an image registry.
 */
public class EnergiaUIImages
{
    // ====================================================================
    // Image overlay
    // ====================================================================

    /**
     * Defines the overlay positions.
     */
    public enum OverlayPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;
    }


    /**
     * Composite of two images with the size of the base; equals compares base, overlay and
     * position, so a freshly built descriptor finds the key already stored for an equal one in
     * descriptorsToKeys.
     */
    private static class OverlayImageDescriptor
        extends CompositeImageDescriptor
    {
        private Image base;
        private Image overlay;
        private OverlayPosition position;
        private Point size;
        /**
         * The hash covers only base and overlay, so the four corner variants of one pair share a
         * hash yet stay unequal; this stays consistent with equals, which checks more fields.
         */
        private int hashCode;

        public OverlayImageDescriptor(Image base,
            Image overlay,
            OverlayPosition position)
        {
            this.base = base;
            this.overlay = overlay;
            this.position = position;
            // Size is taken from the base once, so the composite always has the base's dimensions
            // and any part of a larger overlay that falls outside them is cropped.
            this.size = new Point(base.getImageData().width, base.getImageData().height);
            hashCode = base.hashCode() ^ overlay.hashCode();
        }

        public int hashCode()
        {
            return hashCode;
        }

        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            OverlayImageDescriptor other = (OverlayImageDescriptor)obj;
            if (!base.equals(other.base)) {
                return false;
            }
            if (!overlay.equals(other.overlay)) {
                return false;
            }
            if (position != other.position) {
                return false;
            }

            return true;
        }

        @Override
        protected Point getSize()
        {
            return size;
        }

        @Override
        protected void drawCompositeImage(int width,
            int height)
        {
            // The base is drawn first so that the overlay pixels land on top of it.
            drawImage(base.getImageData(), 0, 0);
            if (position == OverlayPosition.TOP_LEFT) {
                drawImage(overlay.getImageData(), 0, 0);
            }
            else if (position == OverlayPosition.TOP_RIGHT) {
                // The overlay sits flush with the right edge: with a 16-pixel-wide base and a
                // 7-pixel-wide overlay it starts at x = 9.
                drawImage(overlay.getImageData(), size.x - overlay.getImageData().width, 0);
            }
            else if (position == OverlayPosition.BOTTOM_LEFT) {
                drawImage(overlay.getImageData(), 0, size.y - overlay.getImageData().height);
            }
            else if (position == OverlayPosition.BOTTOM_RIGHT) {
                // Both offsets subtract the overlay size; for example, a 16x16 base and an 8x8
                // overlay place the overlay at (8, 8).
                drawImage(overlay.getImageData(),
                    size.x - overlay.getImageData().width,
                    size.y - overlay.getImageData().height);
            }
        }
    }


    // ====================================================================
    // Constants
    // ====================================================================

    public static final String BAN__NEW_SKETCH = "icons/wizban/new_sketch_wiz.gif";
    public static final String BAN__IMPORT_SKETCH = "icons/wizban/import_sketch_wiz.gif";

    // ====================================================================
    // Fields
    // ====================================================================

    private static ImageRegistry registry =
        new ImageRegistry(PlatformUI.getWorkbench().getDisplay());
    /**
     * Remembers the key given to each composite already registered; entries are never removed, so
     * the map grows by one for each new combination of base, overlay and position.
     */
    private static Map<ImageDescriptor, String> descriptorsToKeys =
        new HashMap<ImageDescriptor, String>();
    /**
     * Source of generated keys; the post-increment below means the first composite gets "0", the
     * next "1", and so on.
     */
    private static Integer dynamicKey = 0;

    // ====================================================================
    // Constructor
    // ====================================================================

    // Prevent class from being instantiated
    private EnergiaUIImages()
    {
    }

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Constructs and returns an ImageDescriptor for the specified plug-in-relative path.
     */
    public static ImageDescriptor getImageDescriptor(String pluginRelativePath)
    {
        return EnergiaUIPlugin.getImageDescriptor(pluginRelativePath);
    }

    /**
     * Returns the Image for the specified plug-in-relative path.
     */
    public static Image getImage(String pluginRelativePath)
    {
        // The path doubles as the registry key, so each path's image is created on its first
        // request and the same instance is returned afterwards.
        Image image = registry.get(pluginRelativePath);

        if (image == null) {
            image = EnergiaUIPlugin.getImageDescriptor(pluginRelativePath).createImage();
            registry.put(pluginRelativePath, image);
        }

        return image;
    }

    /**
     * Returns the specified base image overlaid with the image at the specified path positioned
     * at the bottom left.
     */
    public static Image getImageWithOverlay(Image base,
        String overlayPath)
    {
        return getImageWithOverlay(base, overlayPath, OverlayPosition.BOTTOM_LEFT);
    }

    /**
     * Returns the specified base image overlaid with the image at the specified path positioned
     * according to the specified position.
     */
    public static Image getImageWithOverlay(Image base,
        String overlayPath,
        OverlayPosition position)
    {
        // A new descriptor is built on every call, but it is kept only when no equal one was
        // registered before; otherwise it only serves to look up the earlier key.
        ImageDescriptor descriptor =
            new OverlayImageDescriptor(base, getImage(overlayPath), position);
        String key = descriptorsToKeys.get(descriptor);

        if (key == null) {
            descriptorsToKeys.put(descriptor, key = Integer.toString(dynamicKey++));
            // Registering a descriptor rather than an Image lets the registry create the composite
            // lazily on the get below and keep it for later calls.
            registry.put(key, descriptor);
        }

        return registry.get(key);
    }
}
