/*
 * Test helpers that start the program once per JVM in its own folder under target and act on it as
 * a player would. Every GUI step runs on the event thread through onEdt, which also lays the frame
 * out afterwards. The model, timer and plate are reached by reflection through NppMain's action
 * manager. Modal dialogs are answered by Player threads started before the step that opens them,
 * and done() is called afterwards to collect any failure.
 */
package jp.fenretor.npp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import jp.fenretor.commons.menu.MgAction;
import jp.fenretor.commons.menu.MgActionManager;
import jp.fenretor.npp.action.NppActionManager;
import jp.fenretor.npp.gui.NppCache;
import jp.fenretor.npp.gui.NppDispModel;
import jp.fenretor.npp.gui.NumberTable;
import jp.fenretor.npp.gui.NumberView;

/** Starts the program as NppMain does, in a folder of its own, and uses it as a player does. */
class NppTestSupport {
    /**
     * The program's folder, given to it as the rootpath property, where npp.conf and score.dat are
     * read back by the tests.
     */
    static File dir;
    /**
     * The single running program, shared by every test class in the JVM.
     */
    static NppMain main;

    /** Starts the program once per JVM; with npp.conf the window place and player are set in it. */
    static synchronized NppMain start(String conf) throws Exception {
        // Later calls return the running program and ignore their conf.
        if (main == null) {
            dir = Files.createTempDirectory(new File("target").toPath(), "npp").toFile();
            if (conf != null) {
                write(new File(dir, "npp.conf"), conf);
            }
            // Set before NppMain is built, so the program's files go to this folder.
            System.setProperty("rootpath", dir.getPath());
            onEdt(() -> main = new NppMain(new String[0]));
        }
        return main;
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads a private field by reflection; o is null for a static field.
     */
    static Object field(Object o, Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The NppDispModel that NppMain registers with its MgActionManager. */
    static NppDispModel model() throws Exception {
        // The model is the first listener in the static action manager's listener list.
        MgActionManager mam = (MgActionManager) field(null, NppMain.class, "mam_");
        return (NppDispModel) ((List) field(mam, MgActionManager.class, "_actionListener")).get(0);
    }

    static NppGameTimer timer() throws Exception {
        return (NppGameTimer) field(model(), NppDispModel.class, "timer_");
    }

    static NumberPlate plate() throws Exception {
        return model().getNumberPlate();
    }

    static MgAction action(String id) {
        return NppActionManager.getInstance().getAction(id);
    }

    /** Chooses the menu item of the action. */
    static void click(String id) throws Exception {
        // doClick(0) clicks without holding the button pressed for any time.
        onEdt(() -> action(id).getMenuItem().doClick(0));
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs what a player does on the event thread, as Swing does, then lays the window out. */
    static void onEdt(Step step) throws Exception {
        try {
            // Runs the step on the event thread and waits for it to finish. Checked exceptions are
            // wrapped so that they can leave the Runnable.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    step.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Lays the frame out after each step so view sizes are current before press
                // computes positions; this is skipped while no program exists.
                if (main != null) {
                    NppCache.getStage().validate();
                }
            });
        } catch (InvocationTargetException e) {
            // Hands the caller what the event thread threw; a checked exception arrives inside the
            // RuntimeException built above.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Collects depth-first, each parent before its children, and includes matches nested inside
     * other matches.
     */
    static List find(Container root, Class type) {
        List found = new ArrayList();
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component c = root.getComponent(i);
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** The view of the cell at (row, column) as NumberTable lays the blocks out. */
    static NumberView view(int row, int column) throws Exception {
        NumberTable table = (NumberTable) find(NppCache.getStage().getContentPane(), NumberTable.class).get(0);
        // The table holds nine 3x3 blocks in row order. For (4,7) the block is 4/3*3+7/3 = 5 and
        // the view inside it is 4%3*3+7%3 = 4.
        Container block = (Container) table.getComponent(row / 3 * 3 + column / 3);
        return (NumberView) block.getComponent(row % 3 * 3 + column % 3);
    }

    /** Presses the mouse button on the number shown in the cell at (row, column). */
    static void press(int row, int column, int number, int button) throws Exception {
        NumberView view = view(row, column);
        int[] nums = plate().getCellNumber(row, column).getNumbers();
        int n = NppUtilities.indexOf(nums, number, nums.length);
        // The candidates are drawn as a sqrt-by-sqrt grid, where sqrt is the ceiling of the square
        // root, so 9 candidates give 3 and 5 give 3. The press lands at the centre of slot n,
        // column n%sqrt and row n/sqrt; for 5 among 1 to 9, n=4 gives the middle slot.
        int sqrt = (int) Math.ceil(Math.sqrt(nums.length));
        int w = view.getWidth() / sqrt;
        int h = view.getHeight() / sqrt;
        onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                n % sqrt * w + w / 2, n / sqrt * h + h / 2, 1, false, button)));
    }

    /** A player's answer to a modal dialog, run on the event thread. */
    interface Answer {
        void answer(JDialog dialog) throws Exception;
    }

    /** Answers the next modal dialogs in turn from another thread; join it to get its failure. */
    static class Player extends Thread {
        /**
         * Answers are used in order, one for each modal dialog that appears.
         */
        private final Answer[] answers_;
        Throwable failure;

        Player(Answer... answers) {
            answers_ = answers;
            // As a daemon, a Player that waits forever cannot keep the JVM alive; it starts
            // waiting as soon as it is built.
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                for (int i = 0; i < answers_.length; i++) {
                    final JDialog dialog = waitDialog();
                    final Answer answer = answers_[i];
                    // The answer runs on the event thread, which a modal dialog keeps pumping
                    // while it is shown.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                answer.answer(dialog);
                            } catch (Throwable e) {
                                // The failure is stored so that done() can rethrow it on the test
                                // thread.
                                failure = e;
                            }
                        }
                    });
                    // Waits for the dialog to close so that the next wait does not find the same
                    // one again.
                    while (dialog.isShowing()) {
                        Thread.sleep(20);
                    }
                }
            } catch (Throwable e) {
                failure = e;
            }
        }

        /**
         * Waits up to 20 s; a thread still alive means a dialog never came. Errors such as failed
         * asserts are rethrown as Errors and anything else as an Exception.
         */
        void done() throws Exception {
            join(20000);
            if (isAlive()) {
                throw new AssertionError("a dialog was not shown");
            }
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            if (failure != null) {
                throw (Exception) failure;
            }
        }
    }

    /**
     * Polls every 20 ms, up to 500 times (about 10 s), for any showing modal JDialog, and returns
     * the first one found.
     */
    static JDialog waitDialog() throws Exception {
        for (int t = 0; t < 500; t++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof JDialog && ((Dialog) windows[i]).isModal() && windows[i].isShowing()) {
                    return (JDialog) windows[i];
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog shown");
    }
}
