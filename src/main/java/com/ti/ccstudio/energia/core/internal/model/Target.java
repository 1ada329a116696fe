package com.ti.ccstudio.energia.core.internal.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * An Energia target: a folder of the install's hardware folder, with its boards.txt.
 */
public class Target
{
    // ====================================================================
    // Example sketches
    // ====================================================================

    /**
     * An example sketch: a folder X holding X.ino or X.pde.
     */
    public static class ExampleSketchDescriptor
    {
        /**
         * A folder of example sketches and of further groups.
         */
        public static class Group
        {
            private final String label;
            public final List<Group> subgroups = new ArrayList<Group>();
            public final List<ExampleSketchDescriptor> examples =
                new ArrayList<ExampleSketchDescriptor>();

            Group(String label)
            {
                this.label = label;
            }

            public String getLabel()
            {
                return label;
            }
        }


        private final String label;
        public final File sketchFile;

        ExampleSketchDescriptor(String label,
            File sketchFile)
        {
            this.label = label;
            this.sketchFile = sketchFile;
        }

        public String getLabel()
        {
            return label;
        }
    }


    // ====================================================================
    // Fields
    // ====================================================================

    private static List<Target> instances = Collections.emptyList();

    /** The name of the target's folder in the install's hardware folder. */
    public final String name;

    private final File installFolder;
    private final List<Board> boards = new ArrayList<Board>();

    // ====================================================================
    // Constructor
    // ====================================================================

    private Target(File installFolder,
        String name)
    {
        this.installFolder = installFolder;
        this.name = name;

        for (Map.Entry<String, String> e : Base.readSettings(new File(getFolder(), "boards.txt")).entrySet()) { //$NON-NLS-1$
            String key = e.getKey();

            if (key.endsWith(".name") && key.indexOf('.') == key.length() - ".name".length()) { //$NON-NLS-1$ //$NON-NLS-2$
                boards.add(new Board(key.substring(0, key.indexOf('.')), e.getValue(), this));
            }
        }
    }

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Returns the targets of the install that Base was initialized with, sorted by name.
     */
    public static List<Target> getInstances()
    {
        return instances;
    }

    /**
     * Returns the target's boards, in boards.txt order.
     */
    public List<Board> getAvailableBoards()
    {
        return Collections.unmodifiableList(boards);
    }

    /**
     * Returns the example sketches: a group for each folder of the install's examples folder
     * and for each library of the target that has examples.
     */
    public ExampleSketchDescriptor.Group getExampleSketches()
    {
        ExampleSketchDescriptor.Group root = scanExamples(name, new File(installFolder, "examples")); //$NON-NLS-1$

        File[] libraries = new File(getFolder(), "libraries").listFiles(File::isDirectory); //$NON-NLS-1$
        for (File library : (libraries != null) ? libraries : new File[0]) {
            addGroup(root, scanExamples(library.getName(), new File(library, "examples"))); //$NON-NLS-1$
        }

        root.subgroups.sort(Comparator.comparing(ExampleSketchDescriptor.Group::getLabel));
        return root;
    }

    /**
     * Returns the target folders of an install: the folders of its hardware folder that hold a
     * boards.txt.
     */
    public static File[] findTargetFolders(File installFolder)
    {
        File[] folders = new File(installFolder, "hardware").listFiles( //$NON-NLS-1$
            folder -> new File(folder, "boards.txt").isFile()); //$NON-NLS-1$

        return (folders != null) ? folders : new File[0];
    }

    // ====================================================================
    // Package methods
    // ====================================================================

    /**
     * Loads the targets of the install's hardware folder; a null install leaves no targets.
     */
    static void load(File installFolder)
    {
        List<Target> targets = new ArrayList<Target>();
        File[] folders = (installFolder != null) ? findTargetFolders(installFolder) : new File[0];

        for (File folder : folders) {
            targets.add(new Target(installFolder, folder.getName()));
        }

        targets.sort(Comparator.comparing((Target t) -> t.name));
        instances = Collections.unmodifiableList(targets);
    }

    // ====================================================================
    // Private methods
    // ====================================================================

    private File getFolder()
    {
        return new File(new File(installFolder, "hardware"), name); //$NON-NLS-1$
    }

    private static ExampleSketchDescriptor.Group scanExamples(String label,
        File folder)
    {
        ExampleSketchDescriptor.Group group = new ExampleSketchDescriptor.Group(label);
        File[] children = folder.listFiles(File::isDirectory);

        if (children != null) {
            Arrays.sort(children, Comparator.comparing(File::getName));

            for (File child : children) {
                File sketch = findSketchFile(child);

                if (sketch != null) {
                    group.examples.add(new ExampleSketchDescriptor(child.getName(), sketch));
                }
                else {
                    addGroup(group, scanExamples(child.getName(), child));
                }
            }
        }

        return group;
    }

    private static void addGroup(ExampleSketchDescriptor.Group parent,
        ExampleSketchDescriptor.Group group)
    {
        if (!group.subgroups.isEmpty() || !group.examples.isEmpty()) {
            parent.subgroups.add(group);
        }
    }

    private static File findSketchFile(File folder)
    {
        for (String extension : new String[] { ".ino", ".pde" }) { //$NON-NLS-1$ //$NON-NLS-2$
            File sketch = new File(folder, folder.getName() + extension);

            if (sketch.isFile()) {
                return sketch;
            }
        }

        return null;
    }
}
