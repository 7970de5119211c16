/*
 * Runs the whole program end to end through a live FunctionSimFrame that is built fresh before
 * each test and disposed after it. Each widget action goes through invokeAndWait, so it runs on
 * the event thread and has finished before the next step. The exception is a press that opens a
 * modal dialog: it uses invokeLater, which leaves the test thread free to find and close that
 * dialog. Private widgets are reached by reflection through field. Background loads and runs are
 * awaited by polling the status label or the worker with waitFor, which gives up after a minute.
 */
package edu.evsanix.cals.sbg;

import edu.evsanix.cals.sbg.beans.AbundanceBean;
import edu.evsanix.cals.sbg.gui.model.AbundanceTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the program, each driven through FunctionSimFrame on the sample data as a user
 * would: clicks, ticks and typed text on the event thread, answers read off the screen.
 */
public class FunctionSimFrameTest {

    /**
     * Tests find rows by these texts rather than by fixed row numbers.
     */
    private static final String AMINO_ACIDS = "Amino Acids and Derivatives";
    private static final String HOMOSERINE_KINASE = "Homoserine kinase (EC 2.7.1.39)";

    /**
     * JUnit gives each test its own folder and deletes it afterwards, so output from one test
     * never reaches another.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private FunctionSimFrame frame;

    @Before
    public void openFrame() throws Exception {
        // The frame is built and shown on the event thread, as Swing widgets expect. The
        // categories then load in the background, so every test starts only after their status has
        // appeared.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new FunctionSimFrame();
                frame.setVisible(true);
            }
        });
        waitForStatus("Found 3 categories");
    }

    @After
    public void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Disposal runs on the event thread, like every other widget call here.
                frame.dispose();
            }
        });
    }

    @Test
    public void startListsTheCategoriesWithACheckboxColumnLast() throws Exception {
        JTable table = field("selectionTable");
        assertTrue(this.<AbstractButton>field("selectByCategoryRadioButton").isSelected());
        // The values are compared as sets, so the check holds whatever order the table shows the
        // rows in.
        assertEquals(new HashSet<Object>(Arrays.asList(AMINO_ACIDS, "Carbohydrates", "Protein Metabolism")), new HashSet<Object>(column(table, 0)));
        assertEquals(2, table.getColumnCount());
        assertEquals(Boolean.class, table.getColumnClass(1));
        assertEquals(60, table.getColumnModel().getColumn(1).getWidth());
        // Only the checkbox column takes edits, which is what lets tick write a Boolean into it.
        assertTrue(table.isCellEditable(0, 1));
    }

    @Test
    public void eachSelectByTypeReloadsTheListWithItsDistinctValues() throws Exception {
        click("selectBySubcategoryRadioButton");
        waitForStatus("Found 3 subcategories");
        JTable table = field("selectionTable");
        assertEquals(3, table.getRowCount());
        // The message states the rule checked here: a row with no value must not show up as an
        // entry in the list.
        assertFalse("nulls are left out", column(table, 0).contains(null));
        click("selectBySubsystemRadioButton");
        // Each switch waits for its own status text, because the reload runs in the background and
        // reading the table earlier could still see the old list.
        waitForStatus("Found 4 subsystems");
        click("selectByFunctionalRoleRadioButton");
        waitForStatus("Found 9 functional roles");
        assertTrue(column(table, 0).contains(HOMOSERINE_KINASE));
        click("selectByCategoryRadioButton");
        waitForStatus("Found 3 categories");
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void searchFiltersRowsAndAnInvalidPatternKeepsTheFilter() throws Exception {
        JTable table = field("selectionTable");
        // Typing "Carbo" narrows the three categories to one. Appending "(" gives "Carbo(", whose
        // group is never closed, so it is not a valid regular expression; the table must keep the
        // last good filter.
        type("searchTextbox", "Carbo");
        assertEquals(Arrays.asList("Carbohydrates"), column(table, 0));
        typeAtEnd("searchTextbox", "(");
        assertEquals(Arrays.asList("Carbohydrates"), column(table, 0));
        // An empty search shows all rows again.
        type("searchTextbox", "");
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void searchTextIsReappliedToTheListOfAnotherType() throws Exception {
        // The text is typed while categories are listed. After the switch, the same text must cut
        // the nine functional roles down to the two that contain it.
        type("searchTextbox", "Homoserine");
        click("selectByFunctionalRoleRadioButton");
        waitForStatus("Found 9 functional roles");
        assertEquals(new HashSet<Object>(Arrays.asList("Homoserine dehydrogenase (EC 1.1.1.3)", HOMOSERINE_KINASE)),
                new HashSet<Object>(column(this.<JTable>field("selectionTable"), 0)));
    }

    @Test
    public void reviewAbundanceListsTheMatchingRowsAndTakesAnEdit() throws Exception {
        // With nothing ticked, Next answers with a message and the selection screen stays up.
        assertEquals("Please make a selection", clickForMessage("nextButton"));
        assertTrue(this.<JPanel>field("selectionMainPanel").isShowing());

        tick(AMINO_ACIDS);
        click("nextButton");
        waitForStatus("Found 4 functional roles");
        JTable abundanceTable = field("abundanceTable");
        assertEquals(Arrays.asList("Category", "Subcategory", "Subsystem", "Functional Role", "Figs", "Abundance"), columnNames(abundanceTable));
        // The row is found by its functional role text, because the test does not fix the table's
        // row order.
        int row = column(abundanceTable, 3).indexOf(HOMOSERINE_KINASE);
        assertEquals(AMINO_ACIDS, abundanceTable.getValueAt(row, 0));
        assertEquals("Threonine and Homoserine Biosynthesis", abundanceTable.getValueAt(row, 2));
        // The figs come back as Integer and the abundance as Float, the classes the model declares
        // for those columns. That is why equals against a boxed int and a boxed float literal
        // holds.
        assertEquals(2, abundanceTable.getValueAt(row, 4));
        assertEquals(100f, abundanceTable.getValueAt(row, 5));

        editAbundance(row, "250");
        // The view row is converted to a model row in case a sorter or filter orders the view
        // differently. The bean must now hold 250, which shows the edit reached the model and not
        // only the cell.
        AbundanceBean bean = ((AbundanceTableModel) abundanceTable.getModel()).getRows().get(abundanceTable.convertRowIndexToModel(row));
        assertEquals(250f, bean.getAbundance(), 0f);
        assertFalse(abundanceTable.isCellEditable(row, 4));

        // Back returns to the selection screen, where the Back button is hidden again.
        click("backButton");
        assertTrue(this.<JPanel>field("selectionMainPanel").isShowing());
        assertFalse(this.<AbstractButton>field("backButton").isVisible());
    }

    @Test
    public void simulatorParametersScreenHintsBrowsesAndBackClears() throws Exception {
        // openParameters leaves the frame on the parameters screen, where Next is relabelled Run.
        openParameters(AMINO_ACIDS);
        assertTrue(this.<JPanel>field("exportMainPanel").isShowing());
        assertEquals("Run", this.<AbstractButton>field("nextButton").getText());
        JLabel maxLabel = field("readLengthMaxLabel");
        // The hint label follows the chosen error model as soon as the combo box selection
        // changes, with no other action needed.
        chooseIndex("errorModelComboBox", 2);
        assertEquals("(max 600)", maxLabel.getText());
        chooseIndex("errorModelComboBox", 1);
        assertEquals("(max 102)", maxLabel.getText());

        File outputDirectory = temporaryFolder.newFolder("out");
        browse(outputDirectory);
        assertEquals(outputDirectory.getAbsolutePath(), this.<JTextField>field("outputDirectoryTextBox").getText());

        // Back clears the read count and length typed here but keeps the chosen output directory.
        // It returns to the abundance screen with the button reading Next again.
        type("noOfReadsTextField", "10");
        type("readLengthTextField", "50");
        click("backButton");
        assertEquals("", this.<JTextField>field("noOfReadsTextField").getText());
        assertEquals("", this.<JTextField>field("readLengthTextField").getText());
        assertEquals(outputDirectory.getAbsolutePath(), this.<JTextField>field("outputDirectoryTextBox").getText());
        assertTrue(this.<JPanel>field("abundanceMainPanel").isShowing());
        assertEquals("Next", this.<AbstractButton>field("nextButton").getText());
    }

    @Test
    public void runExportsTheSelectionAndSimulatesReads() throws Exception {
        openParameters(AMINO_ACIDS);
        // Pressing Run with empty fields only shows a message. Nothing is written until run fills
        // the fields in.
        assertEquals("Please fill in all the fields", clickForMessage("nextButton"));
        // This run uses inclusive membership, FASTQ output and the first quality offset, for 120
        // reads of length 60.
        File outputDirectory = run(false, false, 0, "120", "60");
        waitForStatus("Completed simulation on 4 sequences");

        // There is one file per fig under figs, named by its id without the separators, as the
        // header inside fig833331peg2 shows.
        assertEquals(new HashSet<String>(Arrays.asList("fig833331peg1", "fig833331peg2", "fig833331peg3", "fig2243081peg1")),
                new HashSet<String>(Arrays.asList(new File(outputDirectory, "figs").list())));
        assertTrue(read(new File(outputDirectory, "figs/fig833331peg2")).startsWith(">fig|83333.1.peg.2 [Escherichia coli K-12] [" + HOMOSERINE_KINASE + "]\nATG"));
        // abundance.txt has one line per fig: the id, a tab, then the abundance. 250.0 is the
        // value edited in openParameters; 100.0 belongs to a row left unchanged.
        List<String> abundance = Files.readAllLines(new File(outputDirectory, "abundance.txt").toPath());
        assertEquals(4, abundance.size());
        assertTrue(abundance.contains("fig833331peg2\t250.0"));
        assertTrue(abundance.contains("fig833331peg3\t100.0"));
        String log = read(new File(outputDirectory, "functionsim.log"));
        assertTrue(log.contains("No. of functional roles selected: 4\n"));
        assertTrue(log.contains("\t" + HOMOSERINE_KINASE + "\n"));
        assertTrue(log.contains("Excluded figs: None\n"));
        // The log records the simulator command with the read count and length passed through
        // exactly as typed.
        assertTrue(log.contains("GemReads.py -n120 -l60 -R"));
        assertTrue(log.contains("Simulated 120 of 120 reads"));

        List<String> fastq = Files.readAllLines(new File(outputDirectory, "reads_single.fastq").toPath());
        // FASTQ keeps four lines per read, so 120 reads give 480 lines. Each read is a header
        // starting "@fig", 60 bases, a separator line, and 60 quality characters, one per base.
        assertEquals(4 * 120, fastq.size());
        for (int i = 0; i < fastq.size(); i += 4) {
            assertTrue(fastq.get(i).startsWith("@fig"));
            assertTrue(fastq.get(i + 1).matches("[ACGT]{60}"));
            assertEquals(60, fastq.get(i + 3).length());
        }

        // again into the same directory, where the fig files are already there
        click("nextButton");
        // The second Run must complete again and write the same abundance lines as the first.
        waitForStatus("Completed simulation on 4 sequences");
        assertEquals(abundance, Files.readAllLines(new File(outputDirectory, "abundance.txt").toPath()));
    }

    @Test
    public void exclusiveMembershipLeavesOutAndLogsAFigWithARoleOutsideTheSelection() throws Exception {
        openParameters(AMINO_ACIDS);
        // This run uses exclusive membership with FASTQ output, 20 reads of length 50.
        File outputDirectory = run(true, false, 0, "20", "50");
        waitForStatus("Completed simulation on 3 sequences");
        // Of the four figs, only fig2243081peg1 has a role outside the selection. It alone is left
        // out of figs and abundance.txt, and the log names both of its roles.
        assertFalse(new File(outputDirectory, "figs/fig2243081peg1").exists());
        assertEquals(3, Files.readAllLines(new File(outputDirectory, "abundance.txt").toPath()).size());
        String log = read(new File(outputDirectory, "functionsim.log"));
        assertTrue(log.contains("Excluded fig|224308.1.peg.1 because of exclusive membership condition (Functional roles: ["
                + HOMOSERINE_KINASE + ", Phosphoserine phosphatase (EC 3.1.3.3)])"));
        assertFalse(log.contains("Excluded figs: None"));
    }

    @Test
    public void fastaOutputHoldsOnlyHeadersAndSequencesAtEitherQualityOffset() throws Exception {
        openParameters(AMINO_ACIDS);
        // The test runs twice from the same parameters screen, once per quality offset, each time
        // into a new folder from run.
        for (int offsetIndex = 0; offsetIndex < 2; offsetIndex++) {
            File outputDirectory = run(false, true, offsetIndex, "300", "100");
            waitForStatus("Completed simulation on 4 sequences");
            // Choosing FASTA writes reads_single.fasta instead of the FASTQ file, with two lines
            // per read, so 300 reads give 600 lines.
            assertFalse(new File(outputDirectory, "reads_single.fastq").exists());
            List<String> fasta = Files.readAllLines(new File(outputDirectory, "reads_single.fasta").toPath());
            assertEquals(2 * 300, fasta.size());
            for (int i = 0; i < fasta.size(); i += 2) {
                // Each header is the fig id followed by two numbers joined with underscores. The
                // line itself is the assert message, so a failure shows it.
                assertTrue(fasta.get(i), fasta.get(i).matches(">fig\\w+_\\d+_\\d+"));
                assertTrue(fasta.get(i + 1), fasta.get(i + 1).matches("[ACGT]{100}"));
            }
        }
    }

    @Test
    public void aFailedExportOrSimulatorLeavesTheRunUncompleted() throws Exception {
        openParameters(AMINO_ACIDS);
        // A read count that is not a number makes the export fail, and the status reports it.
        run(false, false, 0, "ten", "50");
        waitForStatus("Failed exporting. Please check the logs.");

        // A read length of 5000 gets past the export, but the simulator finds no reference that
        // long. No completion status follows, so the test waits for the worker to finish instead.
        File outputDirectory = run(false, false, 0, "10", "5000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return FunctionSimFrameTest.this.<SwingWorker>field("swingWorker").isDone();
            }
        });
        // Once the worker is done, the status must not start with Completed, and the log must hold
        // the simulator's complaint.
        assertFalse(this.<JLabel>field("statusLabel").getText().startsWith("Completed"));
        assertTrue(read(new File(outputDirectory, "functionsim.log")).contains("GemReads: no reference of at least 5000 bases"));
    }

    /** Ticks a category, edits the Homoserine kinase abundance to 250 and opens the parameters. */
    private void openParameters(String category) throws Exception {
        // The abundance edit is committed before the second Next, so the export sees 250. The
        // frame ends on the parameters screen.
        tick(category);
        click("nextButton");
        waitForStatus("Found 4 functional roles");
        editAbundance(column(this.<JTable>field("abundanceTable"), 3).indexOf(HOMOSERINE_KINASE), "250");
        click("nextButton");
    }

    /** Fills the parameters screen with a new output directory, presses Run and returns the directory. */
    private File run(boolean exclusive, boolean fasta, int qualityOffset, String reads, String length) throws Exception {
        // newFolder with no name gives a fresh folder on every call, so repeated runs within one
        // test never share output.
        File outputDirectory = temporaryFolder.newFolder();
        click(exclusive ? "exclusiveRadioButton" : "inclusiveRadioButton");
        // Index 1 of the format box is FASTA and index 0 is FASTQ, as the output files in the
        // FASTA test show.
        chooseIndex("fileFormatComboBox", fasta ? 1 : 0);
        chooseIndex("qualityScoreOffsetComboBox", qualityOffset);
        type("noOfReadsTextField", reads);
        type("readLengthTextField", length);
        // The folder is picked last, and Run is pressed only after browse has seen the folder in
        // the text box.
        browse(outputDirectory);
        click("nextButton");
        return outputDirectory;
    }

    private void tick(String value) throws Exception {
        final JTable table = field("selectionTable");
        // The row is looked up in view order, which is the order JTable.setValueAt expects.
        final int row = column(table, 0).indexOf(value);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Setting the value through the table rather than the model converts the view row
                // to a model row before the model stores the tick.
                table.setValueAt(Boolean.TRUE, row, 1);
            }
        });
    }

    /** Types the text into the abundance cell's editor and commits it, as Enter would. */
    private void editAbundance(final int row, final String text) throws Exception {
        final JTable table = field("abundanceTable");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // stopCellEditing passes the parsed value to the model's setValueAt. Text the
                // number editor cannot parse would leave the cell in editing with its value
                // unchanged.
                table.editCellAt(row, 5);
                ((JTextField) table.getEditorComponent()).setText(text);
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    private void click(String button) throws Exception {
        final AbstractButton abstractButton = field(button);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // doClick runs the button's listeners synchronously, so invokeAndWait returns
                // after the handler. Work that handler gives to a background worker may still be
                // running.
                abstractButton.doClick();
            }
        });
    }

    private void type(String textField, final String text) throws Exception {
        final JTextField field = field(textField);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // setText replaces the whole content, so an empty string clears the field.
                field.setText(text);
            }
        });
    }

    /** Types the text after what the field holds, as keystrokes at the end would. */
    private void typeAtEnd(String textField, final String text) throws Exception {
        final JTextField field = field(textField);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // With the caret at the end and nothing selected, replaceSelection inserts the
                // text there and keeps what was already typed.
                field.setCaretPosition(field.getText().length());
                field.replaceSelection(text);
            }
        });
    }

    private void chooseIndex(String comboBox, final int index) throws Exception {
        final JComboBox box = field(comboBox);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // setSelectedIndex fires the box's listeners, as a user's choice would.
                box.setSelectedIndex(index);
            }
        });
    }

    /** Presses a button that opens a message dialog, and returns the message once the dialog is closed. */
    private String clickForMessage(String button) throws Exception {
        final AbstractButton abstractButton = field(button);
        // The message dialog is modal, so doClick does not return until the dialog closes.
        // invokeAndWait here would block the test thread forever.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                abstractButton.doClick();
            }
        });
        final JDialog dialog = waitForDialog(JOptionPane.class);
        // The message is read before the dialog is disposed. Disposing it lets the pending click
        // handler return.
        String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.dispose();
            }
        });
        return message;
    }

    /** Presses Browse and picks the directory in the chooser it opens. */
    private void browse(final File directory) throws Exception {
        final AbstractButton browseButton = field("browseButton");
        // This press is also posted with invokeLater, because the file chooser holds up the click
        // until a choice is made.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                browseButton.doClick();
            }
        });
        final JFileChooser chooser = find(waitForDialog(JFileChooser.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // approveSelection closes the chooser as its approve button would. The frame then
                // fills the text box, which is awaited below.
                chooser.setSelectedFile(directory);
                chooser.approveSelection();
            }
        });
        final JTextField outputDirectoryTextBox = field("outputDirectoryTextBox");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return directory.getAbsolutePath().equals(outputDirectoryTextBox.getText());
            }
        });
    }

    private JDialog waitForDialog(final Class<? extends Component> content) throws Exception {
        // A one-element array lets the anonymous Callable store the dialog it finds.
        final JDialog[] dialog = new JDialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    // Only a showing JDialog whose tree holds the wanted component counts, so the
                    // frame and other windows are skipped. If several dialogs match, the last one
                    // in the list is kept.
                    if (window instanceof JDialog && window.isShowing() && find((JDialog) window, content) != null) {
                        dialog[0] = (JDialog) window;
                    }
                }
                return dialog[0] != null;
            }
        });
        // Returns null if no such dialog appeared within waitFor's minute.
        return dialog[0];
    }

    /**
     * Searches depth-first through nested containers and returns the first component of the type
     * met in that order, or null if there is none.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitForStatus(final String status) throws Exception {
        final JLabel statusLabel = field("statusLabel");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status.equals(statusLabel.getText());
            }
        });
        // SwingWorker hands published rows to process() on a Swing timer some 33 ms after
        // publish, so the last rows may follow the status that done() sets
        Thread.sleep(200);
        // The empty task runs only after every event queued before it. Any rows that process()
        // delivered are therefore in the table before the status is checked again.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // This check also turns a timed-out wait into a test failure, because waitFor itself
        // returns silently.
        assertEquals(status, statusLabel.getText());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for at most 60 seconds and returns without error on timeout. Callers
        // must assert afterwards to fail.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /**
     * Reads through the JTable, so values come in view order and only the rows that pass the
     * current filter appear.
     */
    private static List<Object> column(JTable table, int column) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    private static List<String> columnNames(JTable table) {
        List<String> names = new ArrayList<String>();
        for (int column = 0; column < table.getColumnCount(); column++) {
            names.add(table.getColumnName(column));
        }
        return names;
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as one UTF-8 string, so tests can search it with contains and
        // startsWith.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field field = FunctionSimFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }
}
