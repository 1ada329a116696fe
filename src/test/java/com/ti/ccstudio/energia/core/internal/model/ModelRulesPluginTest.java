/*
 * Checks the model rules that the wizards depend on, against a real install and a built temporary
 * one. The first test reads the install named by the energia.install system property, whose
 * targets are expected to be lm4f and msp430. The second test writes a small install under the
 * temporary folder so that each parsing and tree-building rule is exercised on known files.
 * Base.initialize must run before the Target and default queries, since it replaces the target
 * list and Energia's settings that they read.
 */
package com.ti.ccstudio.energia.core.internal.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ti.ccstudio.energia.core.internal.model.Target.ExampleSketchDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the wizards rest on: boards.txt, Energia's defaults, the examples tree. */
public class ModelRulesPluginTest
{
    static final String INSTALL = System.getProperty("energia.install");

    @TempDir
    Path temp;

    @Test
    public void boardsAndDefaultsOfTheInstall()
    {
        Base.initialize(IPath.fromOSString(INSTALL));

        assertEquals(List.of("lm4f", "msp430"), names(Target.getInstances()));
        // Targets are sorted by name, so "lm4f" comes before "msp430" and msp430 is at index 1.
        Target msp430 = Target.getInstances().get(1);
        List<Board> boards = msp430.getAvailableBoards();
        assertEquals(List.of("lpmsp430g2553", "lpmsp430fr5969"),
            boards.stream().map(b -> b.id).collect(Collectors.toList()));
        assertEquals("LaunchPad w/ msp430g2553 (16MHz)", boards.get(0).name);
        assertEquals(msp430, boards.get(0).target);

        assertEquals(msp430, Base.getDefaultTarget());
        assertEquals(boards.get(1), Base.getDefaultBoard());

        // A null install leaves no targets, so no settings value can resolve to a default target.
        Base.initialize(null);
        assertEquals(List.of(), Target.getInstances());
        assertNull(Base.getDefaultTarget());
    }

    @Test
    public void unknownDefaultsAndTheExamplesTree() throws IOException
    {
        // Only keys with a single dot ending in ".name" become boards. "menu.cpu", "b1.build.mcu"
        // and "b1.menu.cpu.fast" are skipped, "# boards" is a comment, and " Board One" is
        // trimmed.
        write("hardware/t/boards.txt", "# boards\nmenu.cpu=Processor\nb1.name = Board One\nb1.build.mcu=x\nb1.menu.cpu.fast=Fast\n");
        // Has no boards.txt, so it is not a target folder.
        write("hardware/nothing/readme.txt", "not a target");
        // "gone" matches no target, so the default target is null and so is the default board,
        // even though b1 exists.
        write("lib/preferences.txt", "target=gone\nboard=b1\n");
        // Zeta/Deep holds no Deep.pde of its own, so it becomes a group whose inner Deep folder is
        // the sketch.
        write("examples/Zeta/Deep/Deep/Deep.pde", "");
        write("examples/Zeta/Alpha/Alpha.ino", "");
        // The sketch file must be named after its folder, so this becomes an empty group and is
        // dropped.
        write("examples/Zeta/NotASketch/other.ino", "");
        Files.createDirectories(temp.resolve("examples/Empty/Inner"));
        // NoExamples has no examples folder, so it yields an empty group, which is not added.
        write("hardware/t/libraries/Lib/examples/Use/Use.ino", "");
        write("hardware/t/libraries/NoExamples/Lib.h", "");
        Base.initialize(IPath.fromOSString(temp.toString()));

        Target target = Target.getInstances().get(0);
        assertEquals(List.of("t"), names(Target.getInstances()));
        assertEquals(List.of("b1"), target.getAvailableBoards().stream().map(b -> b.id).collect(Collectors.toList()));
        assertEquals("Board One", target.getAvailableBoards().get(0).name);
        assertNull(Base.getDefaultTarget());
        assertNull(Base.getDefaultBoard());

        ExampleSketchDescriptor.Group root = target.getExampleSketches();
        assertEquals(List.of("Lib", "Zeta"), labels(root.subgroups));
        ExampleSketchDescriptor.Group zeta = root.subgroups.get(1);
        assertEquals(List.of("Deep"), labels(zeta.subgroups));
        assertEquals(List.of("Alpha"), zeta.examples.stream().map(e -> e.getLabel()).collect(Collectors.toList()));
        assertEquals(temp.resolve("examples/Zeta/Alpha/Alpha.ino").toFile(), zeta.examples.get(0).sketchFile);
        assertEquals(temp.resolve("examples/Zeta/Deep/Deep/Deep.pde").toFile(),
            zeta.subgroups.get(0).examples.get(0).sketchFile);
        assertEquals("Use", root.subgroups.get(0).examples.get(0).getLabel());
    }

    private void write(String path, String text) throws IOException
    {
        File file = temp.resolve(path).toFile();
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static List<String> names(List<Target> targets)
    {
        return targets.stream().map(t -> t.name).collect(Collectors.toList());
    }

    private static List<String> labels(List<ExampleSketchDescriptor.Group> groups)
    {
        return groups.stream().map(g -> g.getLabel()).collect(Collectors.toList());
    }
}
