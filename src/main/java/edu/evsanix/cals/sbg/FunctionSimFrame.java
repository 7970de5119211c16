/*
 * A Swing wizard that walks the user through three screens. First the user ticks distinct
 * category, subcategory, subsystem or functional-role values read from the Subsystem entity. Next
 * they see the matching Subsystem rows with an abundance for each. Last they set simulator
 * parameters and run. Each long task runs in a SwingWorker stored in swingWorker; its process and
 * done methods update the tables, the status label and the progress bar on the event thread.
 * currentScreen records which middle panel the content pane shows, and the Next and Back handlers
 * swap panels in the GroupLayout and move that state forward or back. The export writes one
 * sequence file per selected fig plus an abundance file, runs a Python script, watches its FASTQ
 * output for progress and can convert that output to FASTA.
 */
package edu.evsanix.cals.sbg;

import edu.evsanix.cals.sbg.beans.AbundanceBean;
import edu.evsanix.cals.sbg.beans.CategoryBean;
import edu.evsanix.cals.sbg.beans.FunctionalRoleBean;
import edu.evsanix.cals.sbg.beans.SubcategoryBean;
import edu.evsanix.cals.sbg.beans.SubsystemBean;
import edu.evsanix.cals.sbg.entity.Subsystem;
import edu.evsanix.cals.sbg.gui.model.AbundanceTableModel;
import edu.evsanix.cals.sbg.gui.model.CategoryTableModel;
import edu.evsanix.cals.sbg.gui.model.FunctionalRoleTableModel;
import edu.evsanix.cals.sbg.gui.model.SubcategoryTableModel;
import edu.evsanix.cals.sbg.gui.model.SubsystemTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The frame's content pane shows one of three middle panels at a time above a fixed footer. The
 * footer's status label and progress bar are shared by every background task, so a later task's
 * messages replace an earlier one's.
 */
public class FunctionSimFrame extends javax.swing.JFrame {

    /**
     * Chooses which distinct Subsystem column fills the selection table; loadSelectionTable
     * switches on it, and each value pairs with its own table model and bean type.
     */
    public enum SelectionType {
        Category, Subcategory, Subsystem, FunctionalRole
    };

    /**
     * Order of the wizard's panels: Next moves Selection to Abundance to Export, Back moves the
     * other way, and on Export the Next button acts as Run.
     */
    public enum Screen {
        Selection, Abundance, Export
    };
    
    /**
     * The latest background task: a selection load, the abundance load or the export.
     * loadSelectionTable cancels whatever it holds before replacing it, while loadAbundanceTable
     * and exportData replace it without cancelling.
     */
    SwingWorker swingWorker;
    /**
     * Sorter of the current selection table, rebuilt on every selection load because each sorter
     * is bound to one model; setSearchFilter sets its filter.
     */
    TableRowSorter<TableModel> sorter;
    /**
     * The search box's listener, kept so that the next load of the selection table replaces it.
     */
    DocumentListener searchDocumentListener;
    /**
     * Which panel the content pane shows now. The Next and Back handlers switch on it and set it
     * after every layout.replace, so the following click swaps the right pair of panels.
     */
    Screen currentScreen;
    /**
     * Settings read from config.properties on the classpath. exportData takes its directory, file
     * and script locations from keys such as dataDir, seedFile, indexFile, figsDirectory,
     * abundanceFile, logFile, gemSIMDir and simOutputFileName; getProperty returns null for a key
     * that is absent.
     */
    private Properties config;

    /**
     * Creates new form FunctionSimFrame Initialize the bean manager and start
     * the application by loading the category table.
     */
    public FunctionSimFrame() {
        // Must come first: it builds every widget and opens entityManager, which
        // loadSelectionTable below uses to reach the factory for each new EntityManager.
        initComponents();
        config = new Properties();
        try {
            // A read that fails with IOException is only logged, so the frame still opens and
            // absent keys show up later as null values during export.
            config.load(getClass().getClassLoader().getResourceAsStream("config.properties"));
        } catch (IOException ex) {
            Logger.getLogger(FunctionSimFrame.class.getName()).log(Level.SEVERE, "Failed to load config file ", ex);
        }
        // The start state matches the layout built by initComponents: the selection panel is
        // showing, there is nothing to go back to, and the Category radio button agrees with the
        // table loaded next.
        currentScreen = Screen.Selection;
        backButton.setVisible(false);
        selectByCategoryRadioButton.setSelected(true);
        loadSelectionTable(SelectionType.Category);
    }

    /**
     * Create and populate the table based on the selection type
     *
     * @param type
     */
    private void loadSelectionTable(SelectionType type) {
        // If we are loading the table for a different selection, cancel the
        // previous running worker
        if (swingWorker != null) {
            // cancel(true) interrupts the old worker's thread. SwingWorker still calls done() for
            // a cancelled worker, which then returns at once.
            swingWorker.cancel(true);
        }
        // The bar stays indeterminate until the worker has the query result and knows how many
        // rows to count through.
        statusLabel.setText("Loading");
        progressBar.setVisible(true);
        progressBar.setIndeterminate(true);
        // All four cases follow one pattern: set a fresh model on the table, build a worker that
        // queries distinct values, publish one bean per value, and report the count in done().
        switch (type) {
            case Category:
                // Use the table model to create columns in the table
                final CategoryTableModel categoryTableModel = new CategoryTableModel();
                // The model is set before the worker starts, so the column widths and row sorter
                // set after the switch see its columns. The final local lets process() add rows to
                // this exact model even after a later load sets another model on the table.
                selectionTable.setModel(categoryTableModel);
                // prepare the swingworker which will load the categories
                swingWorker = new SwingWorker<Integer, CategoryBean>() {

                    // Shared between doInBackground, which counts on the worker thread, and done,
                    // which reads it on the event thread after the count is final.
                    int rowCount;

                    @Override
                    protected Integer doInBackground() {
                        // Each load takes a new EntityManager from the factory made at start
                        // and replaces the entityManager field.
                        entityManager = entityManager.getEntityManagerFactory().createEntityManager();

                        // One String per distinct category. On an empty table the list is empty,
                        // the loop below does not run, and the division by the list size is never
                        // reached.
                        Query query = entityManager.createQuery("SELECT DISTINCT s.category FROM Subsystem s");
                        // Query returns an untyped list; the assignment relies on the JPQL
                        // selecting a String column, so each element is a String.
                        List<String> resultList = query.getResultList();
                        // set the throbber to determinate for percentage completed
                        SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
                        // Progress starts from 0 for this load; until this event arrives, the bar
                        // may still show the value left by an earlier task.
                        setProgress(0);
                        rowCount = 0;
                        for (String categoryString : resultList) {
                            rowCount++;
                            CategoryBean categoryBean = new CategoryBean();
                            categoryBean.setCategory(categoryString);
                            // save the bean into the table model
                            publish(categoryBean);
                            // Percentage of values published so far. With 3 categories it reports
                            // 33, 66 and then 100, because integer division rounds down.
                            setProgress(100 * rowCount / resultList.size());
                        }
                        // done() does not read this return value; it reads the rowCount field
                        // instead.
                        return rowCount;
                    }

                    @Override
                    protected void process(List<CategoryBean> chunks) {
                        // process runs on the event thread with the beans published since its last
                        // call, possibly several at once, so rows are appended in publish order.
                        categoryTableModel.addRows(chunks);
                        // Tells the table that the whole model changed, so the table and its row
                        // sorter re-read every row.
                        categoryTableModel.fireTableDataChanged();
                    }

                    @Override
                    protected void done() {
                        // done() runs on the event thread after doInBackground returns or the
                        // worker is cancelled. A cancelled worker leaves the bar and status to the
                        // load that replaced it.
                        if (isCancelled()) {
                            return;
                        }
                        progressBar.setVisible(false);
                        // For 12 distinct categories the status reads "Found 12 categories".
                        statusLabel.setText("Found " + rowCount + " categories");
                    }

                };

                // SwingWorker fires progress changes on the event thread, so the bar can be set
                // directly here. Several setProgress calls in doInBackground may be merged into
                // fewer events.
                swingWorker.addPropertyChangeListener(
                        new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent event) {
                        if ("progress".equals(event.getPropertyName())) {
                            int progress = (Integer) event.getNewValue();
                            progressBar.setValue(progress);
                        }
                    }
                });

                // Start the worker
                swingWorker.execute();

                break;

            case Subcategory:
                // Use the table model to create columns in the table
                final SubcategoryTableModel subcategoryTableModel = new SubcategoryTableModel();
                // Replacing the model drops the rows and checkbox states of the previous selection
                // type; only rows of this new model can reach the abundance step.
                selectionTable.setModel(subcategoryTableModel);
                // prepare the swingworker which will load the Subcategorys
                swingWorker = new SwingWorker<Integer, SubcategoryBean>() {

                    int rowCount;

                    @Override
                    protected Integer doInBackground() {
                        // As in the category case, this rebinds the shared entityManager field to
                        // a new manager from the same factory before it queries.
                        entityManager = entityManager.getEntityManagerFactory().createEntityManager();

                        // Only this query drops null values, so a Subsystem without a subcategory
                        // never shows up as a row here.
                        Query query = entityManager.createQuery("SELECT DISTINCT s.subcategory FROM Subsystem s where s.subcategory is not null");
                        List<String> resultList = query.getResultList();
                        // set the throbber to determinate for percentage completed
                        SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
                        setProgress(0);
                        rowCount = 0;
                        for (String subcategoryString : resultList) {
                            rowCount++;
                            SubcategoryBean subcategoryBean = new SubcategoryBean();
                            subcategoryBean.setSubcategory(subcategoryString);
                            // save the bean into the table model
                            publish(subcategoryBean);
                            // Same rule as the category load: with 4 subcategories, progress goes
                            // 25, 50, 75, 100.
                            setProgress(100 * rowCount / resultList.size());
                        }
                        return rowCount;
                    }

                    @Override
                    protected void process(List<SubcategoryBean> chunks) {
                        // Rows go into the model captured when this case ran, not into whatever
                        // model selectionTable holds now.
                        subcategoryTableModel.addRows(chunks);
                        subcategoryTableModel.fireTableDataChanged();
                    }

                    @Override
                    protected void done() {
                        if (isCancelled()) {
                            return;
                        }
                        progressBar.setVisible(false);
                        // For example, 7 distinct non-null subcategories give "Found 7
                        // subcategories".
                        statusLabel.setText("Found " + rowCount + " subcategories");
                    }

                };

                swingWorker.addPropertyChangeListener(
                        new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent event) {
                        if ("progress".equals(event.getPropertyName())) {
                            int progress = (Integer) event.getNewValue();
                            progressBar.setValue(progress);
                        }
                    }
                });

                // Start the worker
                swingWorker.execute();

                break;

            case Subsystem:
                // Use the table model to create columns in the table
                final SubsystemTableModel subsystemTableModel = new SubsystemTableModel();
                // The columns for subsystem rows come from SubsystemTableModel; the width code
                // after the switch treats its last column as the checkbox column.
                selectionTable.setModel(subsystemTableModel);
                // prepare the swingworker which will load the Subsystems
                swingWorker = new SwingWorker<Integer, SubsystemBean>() {

                    int rowCount;

                    @Override
                    protected Integer doInBackground() {
                        entityManager = entityManager.getEntityManagerFactory().createEntityManager();

                        // Unlike the subcategory query, this one has no null filter, so a null
                        // subsystem value can come back as a row.
                        Query query = entityManager.createQuery("SELECT DISTINCT s.subsystem FROM Subsystem s");
                        List<String> resultList = query.getResultList();
                        // set the throbber to determinate for percentage completed
                        SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
                        setProgress(0);
                        rowCount = 0;
                        for (String subsystemString : resultList) {
                            rowCount++;
                            SubsystemBean subsystemBean = new SubsystemBean();
                            subsystemBean.setSubsystem(subsystemString);
                            // save the bean into the table model
                            publish(subsystemBean);
                            // With 200 subsystems, progress rises by one point every two values
                            // published.
                            setProgress(100 * rowCount / resultList.size());
                        }
                        return rowCount;
                    }

                    @Override
                    protected void process(List<SubsystemBean> chunks) {
                        // Appends on the event thread into the subsystem model captured above.
                        subsystemTableModel.addRows(chunks);
                        subsystemTableModel.fireTableDataChanged();
                    }

                    @Override
                    protected void done() {
                        if (isCancelled()) {
                            return;
                        }
                        progressBar.setVisible(false);
                        statusLabel.setText("Found " + rowCount + " subsystems");
                    }

                };

                swingWorker.addPropertyChangeListener(
                        new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent event) {
                        if ("progress".equals(event.getPropertyName())) {
                            int progress = (Integer) event.getNewValue();
                            progressBar.setValue(progress);
                        }
                    }
                });

                // Start the worker
                swingWorker.execute();
                break;

            case FunctionalRole:
                // Use the table model to create columns in the table
                final FunctionalRoleTableModel functionalRoleTableModel = new FunctionalRoleTableModel();
                // Functional-role rows use their own model type; loadAbundanceTable later
                // recognises this selection type by that class.
                selectionTable.setModel(functionalRoleTableModel);
                // prepare the swingworker which will load the FunctionalRoles
                swingWorker = new SwingWorker<Integer, FunctionalRoleBean>() {

                    int rowCount;

                    @Override
                    protected Integer doInBackground() {
                        entityManager = entityManager.getEntityManagerFactory().createEntityManager();

                        // Like the subsystem query, this one has no null filter, so the result may
                        // include a null role.
                        Query query = entityManager.createQuery("SELECT DISTINCT s.functionalRole FROM Subsystem s ");
                        List<String> resultList = query.getResultList();
                        // set the throbber to determinate for percentage completed
                        SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
                        setProgress(0);
                        rowCount = 0;
                        for (String functionalRoleString : resultList) {
                            rowCount++;
                            FunctionalRoleBean functionalRoleBean = new FunctionalRoleBean();
                            functionalRoleBean.setFunctionalRole(functionalRoleString);
                            // save the bean into the table model
                            publish(functionalRoleBean);
                            setProgress(100 * rowCount / resultList.size());
                        }
                        return rowCount;
                    }

                    @Override
                    protected void process(List<FunctionalRoleBean> chunks) {
                        // Appends the published role beans in order, then asks the table to redraw
                        // all rows.
                        functionalRoleTableModel.addRows(chunks);
                        functionalRoleTableModel.fireTableDataChanged();
                    }

                    @Override
                    protected void done() {
                        if (isCancelled()) {
                            return;
                        }
                        progressBar.setVisible(false);
                        // For example, 40 distinct roles give "Found 40 functional roles".
                        statusLabel.setText("Found " + rowCount + " functional roles");
                    }

                };

                swingWorker.addPropertyChangeListener(
                        new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent event) {
                        if ("progress".equals(event.getPropertyName())) {
                            int progress = (Integer) event.getNewValue();
                            progressBar.setValue(progress);
                        }
                    }
                });

                // Start the worker
                swingWorker.execute();
                break;
        }

        // Set preferred width of the checkbox column
        TableColumnModel tableColumnModel = selectionTable.getColumnModel();
        // Setting the preferred, minimum and maximum widths to the same 60 pixels fixes the last
        // column's width, so resizing the frame widens only the other columns.
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 1).setPreferredWidth(60);
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 1).setMinWidth(60);
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 1).setMaxWidth(60);

        // Set row sorter using the table model
        sorter = new TableRowSorter(selectionTable.getModel());
        selectionTable.setRowSorter(sorter);

        RowFilter<TableModel, Object> rowFilter = null;
        //If current expression doesn't parse, don't update.
        try {
            // Reapplies any text already in the search box to the new rows, matching against the
            // first column only; the live listener below searches three columns. An empty box
            // matches every row.
            rowFilter = RowFilter.regexFilter(searchTextbox.getText(), 0);
        } catch (PatternSyntaxException e) {
            return;
        }
        sorter.setRowFilter(rowFilter);

        // Add a document listener on the search textbox
        // which applies the filter whenever the text is changed. The listener added by the
        // previous load is removed first, so that one listener stays.
        searchTextbox.getDocument().removeDocumentListener(searchDocumentListener);
        // Each of the three document callbacks re-runs the same filter, so typing, deleting and
        // pasting all update the visible rows at once.
        searchDocumentListener = new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                setSearchFilter();
            }

            public void insertUpdate(DocumentEvent e) {
                setSearchFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                setSearchFilter();
            }
        };
        searchTextbox.getDocument().addDocumentListener(searchDocumentListener);
    }

    /**
     * Sets the search filter based on the search text
     */
    private void setSearchFilter() {
        RowFilter<TableModel, Object> rf = null;
        //If current expression doesn't parse, don't update.
        try {
            // regexFilter uses find, so the text may match anywhere in a cell and is
            // case-sensitive: "ino" keeps a row whose column 0, 1 or 2 contains "Amino".
            rf = RowFilter.regexFilter(searchTextbox.getText(), 0, 1, 2);
        } catch (PatternSyntaxException e) {
            // While the user is part-way through a pattern such as "(ab", the last valid filter
            // stays in place.
            return;
        }
        // The sorter field is the one loadSelectionTable built for the model now on the table.
        sorter.setRowFilter(rf);
    }

    /**
     * Creates and populates the abundance table
     */
    private void loadAbundanceTable() {
        // Use the table model to create columns in the table
        final AbundanceTableModel abundanceTableModel = new AbundanceTableModel();
        // Each visit to the abundance screen builds a new model, so values set on an earlier visit
        // are dropped and every row starts again at its start abundance.
        abundanceTable.setModel(abundanceTableModel);

        // Set the preferred width of abundance and checkbox columns
        TableColumnModel tableColumnModel = abundanceTable.getColumnModel();
        // The last column is fixed at 80 pixels and the one before it at 60, by setting its
        // preferred, minimum and maximum widths alike.
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 1).setPreferredWidth(80);
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 1).setMinWidth(80);
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 1).setMaxWidth(80);
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 2).setPreferredWidth(60);
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 2).setMinWidth(60);
        tableColumnModel.getColumn(tableColumnModel.getColumnCount() - 2).setMaxWidth(60);

        // start the progress bar
        progressBar.setVisible(true);
        progressBar.setIndeterminate(true);

        // prepare the swingworker which will load the Subsystems
        swingWorker = new SwingWorker<Integer, AbundanceBean>() {

            // Counted on the worker thread and read by done() after doInBackground returns.
            int rowCount;

            @Override
            protected Integer doInBackground() {
                // The selection model is read on the worker thread; it is the model whose selected
                // rows the Next handler has just counted.
                TableModel selectionTableModel = selectionTable.getModel();
                Query query = null;
                // A fresh manager means the Subsystem entities below come from a new persistence
                // context, not from one used by an earlier load.
                entityManager = entityManager.getEntityManagerFactory().createEntityManager();
                List<Subsystem> resultList = null;

                // The model's class tells which selection type is active, so the matching column
                // is tested against the values of the ticked rows.
                if (selectionTableModel instanceof CategoryTableModel) {
                    CategoryTableModel categoryTableModel = (CategoryTableModel) selectionTableModel;
                    List<String> selectedCategoryStringList = new ArrayList<String>();
                    for (CategoryBean categoryBean : categoryTableModel.getSelectedRows()) {
                        selectedCategoryStringList.add(categoryBean.getCategory());
                    }
                    // The IN list holds the ticked category strings. The Next handler starts this
                    // load only after counting at least one ticked row, so the list is not empty.
                    // Every Subsystem row in a chosen category comes back.
                    query = entityManager.createQuery("SELECT s FROM Subsystem s where s.category IN :categoryList").setParameter("categoryList", selectedCategoryStringList);
                } else if (selectionTableModel instanceof SubcategoryTableModel) {
                    SubcategoryTableModel subcategoryTableModel = (SubcategoryTableModel) selectionTableModel;
                    List<String> selectedSubcategoryStringList = new ArrayList<String>();
                    for (SubcategoryBean subcategoryBean : subcategoryTableModel.getSelectedRows()) {
                        selectedSubcategoryStringList.add(subcategoryBean.getSubcategory());
                    }
                    // Same shape as the category query, but tests the subcategory column.
                    query = entityManager.createQuery("SELECT s FROM Subsystem s where s.subcategory IN :subcategoryList").setParameter("subcategoryList", selectedSubcategoryStringList);
                } else if (selectionTableModel instanceof SubsystemTableModel) {
                    SubsystemTableModel subsystemTableModel = (SubsystemTableModel) selectionTableModel;
                    List<String> selectedSubsystemStringList = new ArrayList<String>();
                    for (SubsystemBean subsystemBean : subsystemTableModel.getSelectedRows()) {
                        selectedSubsystemStringList.add(subsystemBean.getSubsystem());
                    }
                    // Same shape, testing the subsystem column.
                    query = entityManager.createQuery("SELECT s FROM Subsystem s where s.subsystem IN :subsystemList").setParameter("subsystemList", selectedSubsystemStringList);
                } else if (selectionTableModel instanceof FunctionalRoleTableModel) {
                    FunctionalRoleTableModel functionalRoleTableModel = (FunctionalRoleTableModel) selectionTableModel;
                    List<String> selectedFunctionalRoleStringList = new ArrayList<String>();
                    for (FunctionalRoleBean functionalRoleBean : functionalRoleTableModel.getSelectedRows()) {
                        selectedFunctionalRoleStringList.add(functionalRoleBean.getFunctionalRole());
                    }
                    // Same shape, testing the functional role column.
                    query = entityManager.createQuery("SELECT s FROM Subsystem s where s.functionalRole IN :functionalRoleList").setParameter("functionalRoleList", selectedFunctionalRoleStringList);
                }

                // One Subsystem entity per matching row. A row appears once even if it matches
                // several ticked values, because each query tests one column against a set.
                resultList = query.getResultList();

                // set the throbber to determinate for percentage completed
                SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
                setProgress(0);
                rowCount = 0;
                for (Subsystem subsystem : resultList) {
                    rowCount++;
                    AbundanceBean abundanceBean = new AbundanceBean();
                    // Copies the entity's four classification values and its fig list into a bean,
                    // so the table model holds plain values rather than entities.
                    abundanceBean.setCategory(subsystem.getCategory());
                    abundanceBean.setSubcategory(subsystem.getSubcategory());
                    abundanceBean.setSubsystem(subsystem.getSubsystem());
                    abundanceBean.setFunctionalRole(subsystem.getFunctionalRole());
                    abundanceBean.setFigs(subsystem.getFigs());
                    // Counts comma-separated entries: "a,b,c" gives 3. An empty fig string still
                    // splits into one empty entry and gives 1.
                    abundanceBean.setFigCount(subsystem.getFigs().split(",").length);
                    // Every row starts at an abundance of 100; exportData later reads whatever
                    // value the model holds for each row.
                    abundanceBean.setAbundance(100f);
                    // save the bean into the table model
                    publish(abundanceBean);
                    // With 200 rows, progress rises one point every two rows and reaches 100 on
                    // the last.
                    setProgress(100 * rowCount / resultList.size());
                }
                return rowCount;
            }

            @Override
            protected void process(List<AbundanceBean> chunks) {
                // Appends on the event thread in publish order.
                abundanceTableModel.addRows(chunks);
                abundanceTableModel.fireTableDataChanged();
            }

            @Override
            protected void done() {
                if (isCancelled()) {
                    return;
                }
                progressBar.setVisible(false);
                statusLabel.setText("Found " + rowCount + " functional roles");
            }

        };

        // Drives the shared progress bar the same way as the selection loads.
        swingWorker.addPropertyChangeListener(
                new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if ("progress".equals(event.getPropertyName())) {
                    int progress = (Integer) event.getNewValue();
                    progressBar.setValue(progress);
                }
            }
        });

        // Start the worker
        swingWorker.execute();
    }

    /**
     * Exports fig files, abundance file and calls the simulator
     */
    private void exportData() {
        // Resets the bar left by the abundance load and shows it as busy while parameters are read
        // and the index is scanned.
        progressBar.setVisible(true);
        progressBar.setValue(0);
        progressBar.setIndeterminate(true);

        swingWorker = new SwingWorker<Void, Void>() {

            // Number of fig sequences written or reused as files in this run; done() shows it on
            // success.
            int exportedSeqCount = 0;
            // 0 means the simulator finished normally, -1 means an exception ended the export, and
            // any other value is the simulator's own non-zero exit code. done() reads it to choose
            // the status text.
            int exitValue = 0;

            @Override
            protected Void doInBackground() {
                // Declared outside the try, so that the finally below closes them after an error
                // too.
                RandomAccessFile randomAccessFile = null;
                BufferedReader indexBR = null;
                BufferedWriter abundanceBufferedWriter = null;
                BufferedWriter logWriter = null;
                try {
                    // build required parameter values
                    String fileFormat = fileFormatComboBox.getSelectedIndex() == 0 ? "FASTQ" : "FASTA";
                    // Combo index 0 picks the first model file name, index 1 the second, and any
                    // other index the third. The chosen file is looked up later in the models
                    // folder under the configured simulator directory.
                    String errorModel = (errorModelComboBox.getSelectedIndex() == 0) ? "ill100v4_s.gzip" : (errorModelComboBox.getSelectedIndex() == 1) ? "ill100v5_s.gzip" : "r454ti_s.gzip";
                    // Text that is not an integer throws NumberFormatException, which the catch
                    // below turns into a failed export with exitValue -1.
                    int noOfReads = Integer.parseInt(noOfReadsTextField.getText());
                    int readLength = Integer.parseInt(readLengthTextField.getText());
                    // Combo index 1 gives an offset of 64, and index 0 gives 33; the combo starts
                    // at index 1.
                    int qualityScoreOffset = qualityScoreOffsetComboBox.getSelectedIndex() == 1 ? 64 : 33;

                    String outputFilePath = outputDirectoryTextBox.getText();
                    // Fig sequence files go in a subfolder of the chosen output directory, named
                    // by the figsDirectory key.
                    File figsDir = new File(outputFilePath, config.getProperty("figsDirectory"));
                    // create a figs directory if not exists
                    if (!figsDir.exists()) {
                        // mkdir creates only this one folder, not any parents, and its result is
                        // not checked.
                        figsDir.mkdir();
                    }
                    File abundanceFile = new File(outputFilePath, config.getProperty("abundanceFile"));

                    // A set, so a fig listed by several abundance rows is read and written once.
                    Set<String> figSet = new HashSet<String>();
                    // If two rows list the same fig, the later row's abundance replaces the
                    // earlier one in this map.
                    Map<String, Float> figAbundanceMap = new HashMap<String, Float>();
                    // Collects every row's functional role, duplicates included; the exclusive
                    // option compares each fig's roles with this list, and the log prints it.
                    List<String> functionalRoleStringList = new ArrayList<String>();
                    AbundanceTableModel abundanceTableModel = (AbundanceTableModel) abundanceTable.getModel();

                    List<AbundanceBean> abundanceBeanList = abundanceTableModel.getRows();
                    for (AbundanceBean abundanceBean : abundanceBeanList) {
                        functionalRoleStringList.add(abundanceBean.getFunctionalRole());
                        // For figs "f1,f2" with abundance 50.0, the set gains f1 and f2 and both
                        // map to 50.0.
                        List<String> figList = Arrays.asList(abundanceBean.getFigs().split(","));
                        figSet.addAll(figList);
                        for (String fig : figList) {
                            figAbundanceMap.put(fig, abundanceBean.getAbundance());
                        }
                    }


                    // Opened read-only for seeking: the index maps each fig to the byte offset in
                    // this file where its record starts.
                    randomAccessFile = new RandomAccessFile(new File(config.getProperty("dataDir"), config.getProperty("seedFile")), "r");
                    indexBR = new BufferedReader(new FileReader(new File(config.getProperty("dataDir"), config.getProperty("indexFile"))));
                    // FileWriter truncates any abundance file or log left in the same folder by an
                    // earlier export.
                    abundanceBufferedWriter = new BufferedWriter(new FileWriter(abundanceFile));
                    logWriter = new BufferedWriter(new FileWriter(new File(outputFilePath, config.getProperty("logFile"))));
                    String line;
                    StringBuilder fasta = new StringBuilder();

                    // The log opens with the number of abundance rows and one functional role per
                    // row, so a role shared by two rows is counted and listed twice.
                    logWriter.write("No. of functional roles selected: " + functionalRoleStringList.size() + "\n");
                    logWriter.write("List of selected functional roles:\n");
                    for (String functionalRole : functionalRoleStringList) {
                        logWriter.write("\t" + functionalRole + "\n");
                    }
                    logWriter.write("---\n");
                    // The status text is set through invokeLater because this code runs on the
                    // worker thread, not the event thread.
                    SwingUtilities.invokeLater(() -> statusLabel.setText("Reading index"));

                    // read the index in memory
                    // it could be done more efficiently by avoiding
                    // loading the entire index in memory
                    Map<String, String> indexMap = new HashMap<String, String>();
                    // Each index line is split at colons: the first field is the byte offset, and
                    // the second field minus its first character is the fig ID. For "1024: f1" the
                    // map gains f1 -> "1024". Figs not selected are skipped, so the map holds only
                    // what the loop below needs.
                    while ((line = indexBR.readLine()) != null) {
                        String[] indexVals = line.split(":");
                        if (figSet.contains(indexVals[1].substring(1))) {
                            indexMap.put(indexVals[1].substring(1), indexVals[0]);
                        }
                    }
                    indexBR.close();

                    // update progress bar as seek progress bar
                    SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
                    // Counts every fig visited, excluded ones too, so the bar and status show how
                    // far through the set the loop is.
                    int sequenceReadCount = 0;
                    // Set by the first exclusion; while it stays false, the log gets a single
                    // "None" line instead.
                    boolean excluded = false;
                    for (String figId : figSet) {
                        sequenceReadCount += 1;
                        // With 8 figs the bar goes 12, 25, 37, 50 and so on up to 100, since
                        // integer division rounds down.
                        setProgress(100 * sequenceReadCount / figSet.size());
                        String readingStatus = "Reading sequence #" + sequenceReadCount + " of " + figSet.size();
                        // readingStatus is a new local on each pass, which lets the lambda capture
                        // it; the label shows this fig's number even if the lambda runs after the
                        // loop has moved on.
                        SwingUtilities.invokeLater(() -> statusLabel.setText(readingStatus));
                        // A fig absent from the index gives null here, and parseLong(null) throws
                        // NumberFormatException, which ends the export through the catch below.
                        Long seekPosition = Long.parseLong(indexMap.get(figId));
                        randomAccessFile.seek(seekPosition);
                        fasta = new StringBuilder();
                        // Reads the header line at the offset first, so the do-while keeps it even
                        // though it starts with '>'. RandomAccessFile.readLine turns each byte
                        // into one char without charset decoding.
                        line = randomAccessFile.readLine();
                        // Appends lines until the next line that starts with '>', the following
                        // record's header, or the end of the file; each line gets a newline
                        // because readLine strips it.
                        do {
                            fasta.append(line).append("\n");
                        } while ((line = randomAccessFile.readLine()) != null && !line.startsWith(">"));

                        // Inclusive keeps every selected fig; exclusive keeps a fig only if all of
                        // its own roles are among the selected roles. The button group starts with
                        // inclusive selected.
                        if (inclusiveRadioButton.isSelected()) { // Inclusive option
                            File figFile = new File(figsDir, figId.replaceAll("[|,\\.]", ""));
                            // An existing file, such as one from an earlier run into the same
                            // directory, is left as it is, but still gets its abundance line.
                            // Abundance lines are the file name, a tab and the Float value.
                            // For example "fig12peg3\t100.0".
                            abundanceBufferedWriter.write(figId.replaceAll("[|,\\.]", "") + "\t" + figAbundanceMap.get(figId) + "\n");
                            // Writes the record only when the name is new. Figs whose IDs differ
                            // only in '|', ',' or '.' share one name, so the first one written
                            // stays.
                            if (!figFile.exists()) {
                                BufferedWriter bos = new BufferedWriter(new FileWriter(figFile));
                                bos.write(fasta.toString());
                                bos.close();
                            }
                            // Counted whether the file was written now or already existed.
                            exportedSeqCount++;
                        } else if (exclusiveRadioButton.isSelected()) { // Exclusive option

                            // build a list of functional roles of the current fig
                            String functionalAssignmentString = fasta.toString().substring(fasta.toString().indexOf("] [") + 3, fasta.toString().lastIndexOf("]"));
                            if (functionalAssignmentString.contains("#")) {
                                // Drops everything from the first '#': "A / B # note" becomes "A /
                                // B ".
                                functionalAssignmentString = functionalAssignmentString.substring(0, functionalAssignmentString.indexOf("#"));
                            }
                            // Splits at " @ ", " / " or " ; " including their spaces, so "A / B "
                            // yields "A" and "B ", which the loop below trims to "A" and "B".
                            String[] functionalAssignments = functionalAssignmentString.split(" @ | / | ; ");
                            ArrayList functionalAssignmentList = new ArrayList();
                            for (String functionalAssignment : functionalAssignments) {
                                functionalAssignmentList.add(functionalAssignment.trim());
                            }
                            // Kept only when every role of the fig is among the selected rows'
                            // roles: "A" and "B" pass if both are listed, and one unlisted role
                            // excludes the fig.
                            if (functionalRoleStringList.containsAll(functionalAssignmentList)) {
                                // Include since all fig assignments match selected functional roles
                                File figFile = new File(figsDir, figId.replaceAll("[|,\\.]", ""));
                                abundanceBufferedWriter.write(figId.replaceAll("[|,\\.]", "") + "\t" + figAbundanceMap.get(figId) + "\n");
                                if (!figFile.exists()) {
                                    BufferedWriter bos = new BufferedWriter(new FileWriter(figFile));
                                    bos.write(fasta.toString());
                                    bos.close();
                                }
                                exportedSeqCount++;
                            } else {
                                // Exclude since one or more fig assignment does not match
                                // selected functional roles
                                excluded = true;
                                // Logs the excluded fig with its role list; no abundance line and
                                // no sequence file are written for it, so the simulator does not
                                // see it.
                                logWriter.write("Excluded " + figId + " because of exclusive membership condition (Functional roles: " + functionalAssignmentList + ")\n");
                            }
                        }
                    }

                    if (!excluded) {
                        logWriter.write("Excluded figs: None\n");
                    }

                    // Both files must be closed before the simulator starts; closing the abundance
                    // writer flushes its buffered lines to disk for the script to read.
                    randomAccessFile.close();
                    abundanceBufferedWriter.close();

                    // Start the simulator
                    SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
                    setProgress(0);
                    SwingUtilities.invokeLater(() -> statusLabel.setText("Running simulator"));
                    // TODO : find a portable way to invoke python
                    // currently demands python is installed, or else
                    // the Run button fails
                    File gemReadsFile = new File(config.getProperty("gemSIMDir"), "GemReads.py");
                    File errorModelDir = new File(config.getProperty("gemSIMDir"), "models");
                    File errorModelFile = new File(errorModelDir, errorModel);
                    // Output prefix: the single-end output is expected at this name plus
                    // "_single.fastq", both by the monitor and by the FASTA step.
                    File simulatorOutput = new File(outputFilePath, config.getProperty("simOutputFileName"));

                    logWriter.write("---\n");
                    logWriter.write("GemSIM command:\n");
                    // Logs the command as one line with absolute paths; the options are in a
                    // different order than in the ProcessBuilder below but have the same values.
                    logWriter.write(String.format("python %s -n%d -l%d -R%s -a%s -m%s -q%d -o%s", gemReadsFile.getAbsolutePath(), noOfReads, readLength, figsDir.getAbsolutePath(), abundanceFile.getAbsolutePath(), errorModelFile.getAbsolutePath(), qualityScoreOffset, simulatorOutput.getAbsolutePath()));
                    logWriter.write("\n---\n");
                    logWriter.write("GemSIM Output:\n");

                    // execute the simulator command
                    ProcessBuilder pb = new ProcessBuilder("python", gemReadsFile.getAbsolutePath(),
                            String.format("-n%d", noOfReads), String.format("-l%d", readLength),
                            String.format("-q%d", qualityScoreOffset), String.format("-R%s", figsDir.getAbsolutePath()),
                            String.format("-a%s", abundanceFile.getAbsolutePath()), String.format("-m%s", errorModelFile.getAbsolutePath()),
                            String.format("-o%s", simulatorOutput.getAbsolutePath()));
                    // Each option is one argument with its value attached, such as "-n1000", so no
                    // shell splits paths that contain spaces. Merging stderr into stdout lets one
                    // stream carry all output into the log, and reading that stream to its end
                    // keeps the process from stalling on a full pipe.
                    pb.redirectErrorStream(true);

                    // Starts "python" as found on this JVM's PATH; if it cannot be started, start
                    // throws IOException, which the catch turns into a failed export.
                    Process p = pb.start();

                    // start a thread to monitor the progress of simulation output
                    // alongwith listening to the stdout of simulator
                    Thread outputMonitorThread = new Thread() {
                        @Override
                        public void run() {
                            File simFile = null;
                            BufferedReader simFileReader = null;
                            try {
                                // wait for the simulator's output fastq file to be created
                                simFile = new File(outputFilePath, config.getProperty("simOutputFileName") + "_single.fastq");
                                // This polls once a second until the simulator creates its output
                                // file, and ends if the simulator exits without it.
                                while (!simFile.exists()) {
                                    // Ends the monitor when the simulator exits before creating
                                    // its output, so a failed run does not leave this thread
                                    // polling.
                                    if (!p.isAlive()) {
                                        return;
                                    }
                                    Thread.sleep(1000);
                                }

                                // count is the read total from the latest pass, and previousCount
                                // is the total from the pass before.
                                int count = 0;
                                int previousCount = 0;
                                // counter to see if no progress was made, i.e. the simulator
                                // stopped working
                                int noProgressCountAttempts = 0;

                                
                                while (true) {
                                    // The file is reopened and read from the start on every pass,
                                    // so each pass counts every read written so far; the cost of a
                                    // pass grows with the file.
                                    simFileReader = new BufferedReader(new FileReader(simFile));
                                    previousCount = count;
                                    count = 0;
                                    String simFileLine;
                                    int simFileLineNumber = 0;
                                    while ((simFileLine = simFileReader.readLine()) != null) {
                                        // A FASTQ record is four lines, and its first line, the
                                        // header, counts as one read. A quality line may start
                                        // with '@' too, so the line's place in the record decides.
                                        if (simFileLineNumber++ % 4 == 0) {
                                            count++;
                                        }
                                    }
                                    simFileReader.close();

                                    // A pass that finds the same count as the one before adds one
                                    // to the stall counter; any growth resets it to 0.
                                    if (previousCount == count) {
                                        noProgressCountAttempts++;
                                    } else {
                                        noProgressCountAttempts = 0;
                                    }

                                    // display progress by calculating the fraction of reads
                                    // already simulated in the output fastq
                                    setProgress(100 * count / noOfReads);
                                    // Passes are about a second apart plus the read time, so ten
                                    // unchanged passes mean roughly ten seconds with no new reads.
                                    Thread.sleep(1000);

                                    // Stops once the file holds at least the requested number of
                                    // reads, or after ten passes in a row without growth; only the
                                    // stall case kills the process.
                                    if (count >= noOfReads || noProgressCountAttempts >= 10) {
                                        if (noProgressCountAttempts >= 10) {
                                            Logger.getLogger(FunctionSimFrame.class.getName()).log(Level.SEVERE, "GemSIM stopped running after simulating "+count+" reads");
                                            // Update UI to inform the user about the simulator and kill its process
                                            SwingUtilities.invokeLater(() -> {
                                                progressBar.setVisible(false);
                                                statusLabel.setText("The simulator stopped running. Please check the logs.");
                                            });
                                            // Killing the process closes its output, which lets
                                            // the copy loop on the worker thread reach the end of
                                            // the stream and go on to waitFor.
                                            p.destroy();
                                        }
                                        break;
                                    }
                                }

                            } catch (InterruptedException ex) {
                                // Interrupts and read errors stop only the monitor; the simulator
                                // keeps running, and the worker still waits for it.
                                Logger.getLogger(FunctionSimFrame.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (IOException ex) {
                                Logger.getLogger(FunctionSimFrame.class.getName()).log(Level.SEVERE, null, ex);
                            } finally {
                                try {
                                    // The reader is still null when the monitor ends before the
                                    // output file appears.
                                    if (simFileReader != null) {
                                        simFileReader.close();
                                    }
                                } catch (IOException ex) {
                                    Logger.getLogger(FunctionSimFrame.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                    };

                    // start the monitor thread
                    outputMonitorThread.start();

                    // listen to the out of the simulator
                    BufferedInputStream bis = new BufferedInputStream(p.getInputStream());
                    int i;
                    // Copies the simulator's combined output into the log one byte at a time until
                    // the process closes it, which keeps the worker here while the simulator runs.
                    while ((i = bis.read()) != -1) {
                        // Each byte becomes one char, so output that is not ASCII is written one
                        // char per byte rather than decoded.
                        logWriter.write((char) i);
                    }

                    // wait for the simulation to complete
                    p.waitFor();

                    // Read after waitFor, so the value is final; done() uses it to pick the status
                    // text.
                    exitValue = p.exitValue();

                    // change the output file in fasta format
                    if ("FASTA".equals(fileFormat) && exitValue == 0) {
                        // The same paths the monitor uses; the FASTA file gets the same prefix
                        // with "_single.fasta".
                        File simFile = new File(outputFilePath, config.getProperty("simOutputFileName") + "_single.fastq");
                        File simFileFasta = new File(outputFilePath, config.getProperty("simOutputFileName") + "_single.fasta");
                        BufferedReader simFileReader = new BufferedReader(new FileReader(simFile));
                        BufferedWriter simFileFastaWriter = new BufferedWriter(new FileWriter(simFileFasta));
                        // A FASTQ record is four lines: header, sequence, separator and quality.
                        // A quality line may start with '@' or a capital letter, so the line's
                        // place in the record decides what it is.
                        int fastqLineNumber = 0;
                        while ((line = simFileReader.readLine()) != null) {
                            if (fastqLineNumber % 4 == 0) {
                                line = line.replaceFirst("@", ">");
                                simFileFastaWriter.write(line + "\n");
                            } else if (fastqLineNumber % 4 == 1) {
                                simFileFastaWriter.write(line + "\n");
                            }
                            // the separator and quality lines are skipped
                            fastqLineNumber++;
                        }
                        simFileFastaWriter.close();
                        simFileReader.close();
                        // The FASTQ file is removed after conversion, so only the FASTA output is
                        // left; the result of delete is not checked.
                        simFile.delete();
                    }

                    logWriter.close();
                } catch (Exception e) {
                    // done() then reports the failure, not a completed simulation.
                    exitValue = -1;
                    // Logs the whole stack trace; the files opened so far are still closed by the
                    // finally block below.
                    Logger.getLogger(FunctionSimFrame.class.getName()).log(Level.SEVERE, "Failed exporting ", e);
                } finally {
                    // Closing again does nothing, so what the export closed already stays as it is.
                    for (Closeable closeable : new Closeable[]{randomAccessFile, indexBR, abundanceBufferedWriter, logWriter}) {
                        try {
                            if (closeable != null) {
                                closeable.close();
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(FunctionSimFrame.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }

                // A Void worker: done() gets its results from exportedSeqCount and exitValue, not
                // from this return value.
                return null;
            }

            @Override
            protected void done() {
                // A cancelled export shows nothing more, and the labels stay as they were.
                if (isCancelled()) {
                    return;
                }
                // A non-zero exit leaves the progress bar and status text as they were, so the
                // monitor's message can stay visible. A failed export (-1) shows its own message.
                if (exitValue == 0) {
                    // exportedSeqCount counts figs written or reused as files, not simulated
                    // reads.
                    progressBar.setVisible(false);
                    statusLabel.setText("Completed simulation on " + exportedSeqCount + " sequences");
                } else if (exitValue == -1) {
                    progressBar.setVisible(false);
                    statusLabel.setText("Failed exporting. Please check the logs.");
                }
            }
        };

        // Progress here comes from two phases, figs read and then reads simulated, and both feed
        // the same bar.
        swingWorker.addPropertyChangeListener(
                new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if ("progress".equals(event.getPropertyName())) {
                    int progress = (Integer) event.getNewValue();
                    progressBar.setValue(progress);
                }
            }
        });

        // Start the worker
        swingWorker.execute();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        selectByRadioButtonGroup = new javax.swing.ButtonGroup();
        // At design time no database is opened. At run time the FunctionSimPU persistence unit
        // supplies the factory that every later load reaches through getEntityManagerFactory.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("FunctionSimPU").createEntityManager();
        abundanceMainPanel = new javax.swing.JPanel();
        abundanceContentPanel = new javax.swing.JPanel();
        abundanceScrollPane = new javax.swing.JScrollPane();
        abundanceTable = new javax.swing.JTable();
        exportMainPanel = new javax.swing.JPanel();
        exportContentPanel = new javax.swing.JPanel();
        membershipLabel = new javax.swing.JLabel();
        errorModelLabel = new javax.swing.JLabel();
        noOfReadsLabel = new javax.swing.JLabel();
        readLengthLabel = new javax.swing.JLabel();
        qualityScoreOffsetLabel = new javax.swing.JLabel();
        outputDirectoryLabel = new javax.swing.JLabel();
        inclusiveRadioButton = new javax.swing.JRadioButton();
        exclusiveRadioButton = new javax.swing.JRadioButton();
        errorModelComboBox = new javax.swing.JComboBox();
        noOfReadsTextField = new javax.swing.JTextField();
        readLengthTextField = new javax.swing.JTextField();
        qualityScoreOffsetComboBox = new javax.swing.JComboBox();
        outputDirectoryTextBox = new javax.swing.JTextField();
        readLengthMaxLabel = new javax.swing.JLabel();
        browseButton = new javax.swing.JButton();
        outputFormatLabel = new javax.swing.JLabel();
        fileFormatComboBox = new javax.swing.JComboBox();
        membershipRadioButtonGroup = new javax.swing.ButtonGroup();
        exportDirChooser = new javax.swing.JFileChooser();
        selectionMainPanel = new javax.swing.JPanel();
        selectionTypePanel = new javax.swing.JPanel();
        selectByCategoryRadioButton = new javax.swing.JRadioButton();
        selectBySubcategoryRadioButton = new javax.swing.JRadioButton();
        selectBySubsystemRadioButton = new javax.swing.JRadioButton();
        selectByFunctionalRoleRadioButton = new javax.swing.JRadioButton();
        selectionPanel = new javax.swing.JPanel();
        searchLabel = new javax.swing.JLabel();
        searchTextbox = new javax.swing.JTextField();
        selectionTableScrollPane = new javax.swing.JScrollPane();
        selectionTable = new javax.swing.JTable();
        footerMainPanel = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        nextButton = new javax.swing.JButton();
        progressBar = new javax.swing.JProgressBar();
        backButton = new javax.swing.JButton();

        abundanceMainPanel.setBorder(null);

        abundanceContentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Review and Edit Abundance"));

        // Placeholder rows and titles; loadAbundanceTable replaces this model before the panel is
        // shown.
        abundanceTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        abundanceScrollPane.setViewportView(abundanceTable);

        javax.swing.GroupLayout abundanceContentPanelLayout = new javax.swing.GroupLayout(abundanceContentPanel);
        abundanceContentPanel.setLayout(abundanceContentPanelLayout);
        abundanceContentPanelLayout.setHorizontalGroup(
            abundanceContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 580, Short.MAX_VALUE)
            .addGroup(abundanceContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(abundanceContentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(abundanceScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        abundanceContentPanelLayout.setVerticalGroup(
            abundanceContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 418, Short.MAX_VALUE)
            .addGroup(abundanceContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(abundanceContentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(abundanceScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        javax.swing.GroupLayout abundanceMainPanelLayout = new javax.swing.GroupLayout(abundanceMainPanel);
        abundanceMainPanel.setLayout(abundanceMainPanelLayout);
        abundanceMainPanelLayout.setHorizontalGroup(
            abundanceMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(abundanceMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(abundanceContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        abundanceMainPanelLayout.setVerticalGroup(
            abundanceMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(abundanceMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(abundanceContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        exportContentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Simulator Parameters"));

        membershipLabel.setText("Membership type");

        errorModelLabel.setText("Error model");

        noOfReadsLabel.setText("No. of reads");

        readLengthLabel.setText("Read length");

        qualityScoreOffsetLabel.setText("Quality score offset");

        outputDirectoryLabel.setText("Output directory");

        // Putting both buttons in one group lets only one be selected at a time; inclusive starts
        // selected, so exportData takes the inclusive branch unless the user picks exclusive.
        membershipRadioButtonGroup.add(inclusiveRadioButton);
        inclusiveRadioButton.setSelected(true);
        inclusiveRadioButton.setText("Inclusive");

        membershipRadioButtonGroup.add(exclusiveRadioButton);
        exclusiveRadioButton.setText("Exclusive");

        // The order of the three entries matters: exportData maps indexes 0, 1 and 2 to model
        // files, and the handler below gives index 2 a different length hint.
        errorModelComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Illumina \u2029GA\u2029 IIx\u2029 with \u2029Illumina \u2029Sequencing \u2029Kit \u2029v4 \u2029chemistry, \u2029single\u2029 reads\u2029", "Illumina\u2029 GA \u2029IIx\u2029 with \u2029TrueSeq\u2029 SBS\u2029 Kit\u2029 v5\u2010GA, \u2029single\u2029 reads\u2029", "Roche/454 \u2029Titanium,\u2029 single \u2029reads\u2029" }));
        errorModelComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorModelComboBoxActionPerformed(evt);
            }
        });

        // Swing calls verify when focus tries to leave the field; while it returns false the focus
        // stays, so the user cannot tab away from text that is not an integer. The parsed value is
        // not kept.
        noOfReadsTextField.setInputVerifier(new javax.swing.InputVerifier() {
            public boolean verify(javax.swing.JComponent pInput) {
                JTextField tf = (JTextField) pInput;
                try {
                    Integer.parseInt( tf.getText() );
                    return true;
                }
                catch(NumberFormatException nfe) {
                    return false;
                }
            }
        });

        // Same integer check as the reads field.
        readLengthTextField.setInputVerifier(new javax.swing.InputVerifier() {
            public boolean verify(javax.swing.JComponent pInput) {
                JTextField tf = (JTextField) pInput;
                try {
                    Integer.parseInt( tf.getText() );
                    return true;
                }
                catch(NumberFormatException nfe) {
                    return false;
                }
            }
        });

        // In exportData index 0 gives offset 33 and index 1 gives offset 64; index 1 is set below
        // as the start value.
        qualityScoreOffsetComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "33\u2029 (\u2029Sanger\u2029 format)", "64 (Solexa/Illumina \u20291.3+)" }));
        qualityScoreOffsetComboBox.setSelectedIndex(1);

        // Not editable, so its text comes only from the Browse dialog, and the Run check only has
        // to test it for emptiness.
        outputDirectoryTextBox.setEditable(false);

        // The start hint matches the error model combo's start index 0; the combo's handler
        // changes it.
        readLengthMaxLabel.setText("(max 102)");

        browseButton.setText("Browse");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        outputFormatLabel.setText("Output Format");

        // Index 0 means FASTQ output in exportData, and any other index means FASTA.
        fileFormatComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "FASTQ", "FASTA" }));

        javax.swing.GroupLayout exportContentPanelLayout = new javax.swing.GroupLayout(exportContentPanel);
        exportContentPanel.setLayout(exportContentPanelLayout);
        exportContentPanelLayout.setHorizontalGroup(
            exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(exportContentPanelLayout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(outputDirectoryLabel)
                    .addComponent(outputFormatLabel)
                    .addComponent(membershipLabel)
                    .addComponent(errorModelLabel)
                    .addComponent(noOfReadsLabel)
                    .addComponent(readLengthLabel)
                    .addComponent(qualityScoreOffsetLabel))
                .addGap(18, 18, 18)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(exportContentPanelLayout.createSequentialGroup()
                        .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(exportContentPanelLayout.createSequentialGroup()
                                .addComponent(inclusiveRadioButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(exclusiveRadioButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(324, 324, 324))
                            .addComponent(errorModelComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(exportContentPanelLayout.createSequentialGroup()
                                .addComponent(noOfReadsTextField)
                                .addGap(419, 419, 419))
                            .addGroup(exportContentPanelLayout.createSequentialGroup()
                                .addComponent(readLengthTextField)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(readLengthMaxLabel)
                                .addGap(358, 358, 358))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, exportContentPanelLayout.createSequentialGroup()
                                .addComponent(qualityScoreOffsetComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(302, 302, 302)))
                        .addGap(14, 14, 14))
                    .addGroup(exportContentPanelLayout.createSequentialGroup()
                        .addComponent(fileFormatComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(exportContentPanelLayout.createSequentialGroup()
                        .addComponent(outputDirectoryTextBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(browseButton)
                        .addGap(238, 238, 238))))
        );
        exportContentPanelLayout.setVerticalGroup(
            exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(exportContentPanelLayout.createSequentialGroup()
                .addGap(43, 43, 43)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(membershipLabel)
                    .addComponent(inclusiveRadioButton)
                    .addComponent(exclusiveRadioButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(errorModelLabel)
                    .addComponent(errorModelComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(noOfReadsLabel)
                    .addComponent(noOfReadsTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(readLengthLabel)
                    .addComponent(readLengthTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(readLengthMaxLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(qualityScoreOffsetComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(qualityScoreOffsetLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(outputFormatLabel)
                    .addComponent(fileFormatComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(exportContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(outputDirectoryLabel)
                    .addComponent(outputDirectoryTextBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addContainerGap(34, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout exportMainPanelLayout = new javax.swing.GroupLayout(exportMainPanel);
        exportMainPanel.setLayout(exportMainPanelLayout);
        exportMainPanelLayout.setHorizontalGroup(
            exportMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(exportMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(exportContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        exportMainPanelLayout.setVerticalGroup(
            exportMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(exportMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(exportContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The chooser returns folders only, and the export uses the chosen folder as its output
        // directory.
        exportDirChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        // Closing the window exits the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("FunctionSIM");
        setPreferredSize(new java.awt.Dimension(750, 500));

        selectionMainPanel.setBorder(null);

        selectionTypePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("Select by"))));

        selectByRadioButtonGroup.add(selectByCategoryRadioButton);
        selectByCategoryRadioButton.setText("Category");
        selectByCategoryRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectByCategoryRadioButtonActionPerformed(evt);
            }
        });

        selectByRadioButtonGroup.add(selectBySubcategoryRadioButton);
        selectBySubcategoryRadioButton.setText("Subcategory");
        selectBySubcategoryRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectBySubcategoryRadioButtonActionPerformed(evt);
            }
        });

        selectByRadioButtonGroup.add(selectBySubsystemRadioButton);
        selectBySubsystemRadioButton.setText("Subsystem");
        selectBySubsystemRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectBySubsystemRadioButtonActionPerformed(evt);
            }
        });

        selectByRadioButtonGroup.add(selectByFunctionalRoleRadioButton);
        selectByFunctionalRoleRadioButton.setText("Functional Role");
        selectByFunctionalRoleRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectByFunctionalRoleRadioButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout selectionTypePanelLayout = new javax.swing.GroupLayout(selectionTypePanel);
        selectionTypePanel.setLayout(selectionTypePanelLayout);
        selectionTypePanelLayout.setHorizontalGroup(
            selectionTypePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(selectionTypePanelLayout.createSequentialGroup()
                .addComponent(selectByCategoryRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectBySubcategoryRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectBySubsystemRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectByFunctionalRoleRadioButton))
        );
        selectionTypePanelLayout.setVerticalGroup(
            selectionTypePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(selectionTypePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                .addComponent(selectByFunctionalRoleRadioButton)
                .addComponent(selectBySubsystemRadioButton)
                .addComponent(selectBySubcategoryRadioButton)
                .addComponent(selectByCategoryRadioButton))
        );

        selectionTypePanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {selectByCategoryRadioButton, selectByFunctionalRoleRadioButton, selectBySubcategoryRadioButton, selectBySubsystemRadioButton});

        selectionPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        searchLabel.setText("Search");

        // Placeholder model; the constructor's first loadSelectionTable call replaces it.
        selectionTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        selectionTableScrollPane.setViewportView(selectionTable);

        javax.swing.GroupLayout selectionPanelLayout = new javax.swing.GroupLayout(selectionPanel);
        selectionPanel.setLayout(selectionPanelLayout);
        selectionPanelLayout.setHorizontalGroup(
            selectionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(selectionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(selectionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(selectionTableScrollPane)
                    .addGroup(selectionPanelLayout.createSequentialGroup()
                        .addComponent(searchLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchTextbox)))
                .addContainerGap())
        );
        selectionPanelLayout.setVerticalGroup(
            selectionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(selectionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(selectionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(searchLabel)
                    .addComponent(searchTextbox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectionTableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout selectionMainPanelLayout = new javax.swing.GroupLayout(selectionMainPanel);
        selectionMainPanel.setLayout(selectionMainPanelLayout);
        selectionMainPanelLayout.setHorizontalGroup(
            selectionMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, selectionMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(selectionMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(selectionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(selectionTypePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        selectionMainPanelLayout.setVerticalGroup(
            selectionMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(selectionMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(selectionTypePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        nextButton.setText("Next");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        backButton.setText("Back");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout footerMainPanelLayout = new javax.swing.GroupLayout(footerMainPanel);
        footerMainPanel.setLayout(footerMainPanelLayout);
        footerMainPanelLayout.setHorizontalGroup(
            footerMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(footerMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(backButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton)
                .addContainerGap())
        );
        footerMainPanelLayout.setVerticalGroup(
            footerMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(footerMainPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(footerMainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(nextButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(backButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(statusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // At start the content pane holds only the selection panel and the footer; the Next and
        // Back handlers swap the middle panel in place with layout.replace.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(footerMainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(selectionMainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(selectionMainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(footerMainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the frame from the 750 by 500 preferred size set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each radio handler reloads the selection table for its type; loadSelectionTable cancels the
     * previous load first.
     */
    private void selectByFunctionalRoleRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectByFunctionalRoleRadioButtonActionPerformed
        loadSelectionTable(SelectionType.FunctionalRole);
    }//GEN-LAST:event_selectByFunctionalRoleRadioButtonActionPerformed

    private void selectByCategoryRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectByCategoryRadioButtonActionPerformed
        loadSelectionTable(SelectionType.Category);
    }//GEN-LAST:event_selectByCategoryRadioButtonActionPerformed

    private void selectBySubcategoryRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectBySubcategoryRadioButtonActionPerformed
        loadSelectionTable(SelectionType.Subcategory);
    }//GEN-LAST:event_selectBySubcategoryRadioButtonActionPerformed

    private void selectBySubsystemRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectBySubsystemRadioButtonActionPerformed
        loadSelectionTable(SelectionType.Subsystem);
    }//GEN-LAST:event_selectBySubsystemRadioButtonActionPerformed

    /**
     * Moves the wizard forward one screen, or on the last screen starts the export. Every path
     * except the early returns ends with pack() so the frame fits the new panel.
     */
    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        GroupLayout layout = (GroupLayout) getContentPane().getLayout();
        statusLabel.setText("");
        switch (currentScreen) {
            case Selection:
                int selectedRowsCount = 0;

                TableModel selectionTableModel = selectionTable.getModel();
                // Each model type keeps its own list of selected rows, so the count is taken from
                // whichever model the table holds now.
                if (selectionTableModel instanceof CategoryTableModel) {
                    CategoryTableModel categoryTableModel = (CategoryTableModel) selectionTableModel;
                    selectedRowsCount = categoryTableModel.getSelectedRows().size();
                } else if (selectionTableModel instanceof SubcategoryTableModel) {
                    SubcategoryTableModel subcategoryTableModel = (SubcategoryTableModel) selectionTableModel;
                    selectedRowsCount = subcategoryTableModel.getSelectedRows().size();
                } else if (selectionTableModel instanceof SubsystemTableModel) {
                    SubsystemTableModel subsystemTableModel = (SubsystemTableModel) selectionTableModel;
                    selectedRowsCount = subsystemTableModel.getSelectedRows().size();
                } else if (selectionTableModel instanceof FunctionalRoleTableModel) {
                    FunctionalRoleTableModel functionalRoleTableModel = (FunctionalRoleTableModel) selectionTableModel;
                    selectedRowsCount = functionalRoleTableModel.getSelectedRows().size();
                }

                // Blocks the move with a dialog when nothing is ticked, which also keeps the
                // abundance query's IN list from being empty.
                if (selectedRowsCount == 0) {
                    JOptionPane.showMessageDialog(this, "Please make a selection");
                    return;
                }

                // The abundance load starts before the panel swap, so its rows fill in while the
                // new panel is visible.
                loadAbundanceTable();
                // Giving the incoming panel the outgoing panel's current size keeps the frame's
                // size when pack() runs below.
                abundanceMainPanel.setPreferredSize(selectionMainPanel.getSize());
                // GroupLayout.replace puts the new panel in the old panel's place in both layout
                // groups, so the footer stays where it was.
                layout.replace(selectionMainPanel, abundanceMainPanel);
                backButton.setVisible(true);
                currentScreen = Screen.Abundance;
                break;
            case Abundance:

                exportMainPanel.setPreferredSize(abundanceMainPanel.getSize());
                layout.replace(abundanceMainPanel, exportMainPanel);
                // On the last screen the Next button acts as Run; the Back handler sets its label
                // back.
                nextButton.setText("Run");
                currentScreen = Screen.Export;
                break;
            case Export:
                // Only emptiness is checked here. Text that is not an integer still reaches
                // exportData, where parsing fails and the status reports a failed export.
                if (noOfReadsTextField.getText().isEmpty() || readLengthTextField.getText().isEmpty() || outputDirectoryTextBox.getText().isEmpty()) {
                    JOptionPane.showMessageDialog(this, "Please fill in all the fields");
                    return;
                }
                // The export runs on a worker, so this handler returns at once and the screen
                // stays on Export; pressing Run again starts another worker.
                exportData();
                break;
        }
        pack();
    }//GEN-LAST:event_nextButtonActionPerformed

    /**
     * Moves back one screen. On the Selection screen the button is hidden, so no case is needed
     * for it.
     */
    private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_backButtonActionPerformed
        GroupLayout layout = (GroupLayout) getContentPane().getLayout();
        statusLabel.setText("");
        switch (currentScreen) {
            case Abundance:
                // Returning to Selection keeps the old selection model with its ticked rows,
                // because the table is not reloaded.
                selectionMainPanel.setPreferredSize(abundanceMainPanel.getSize());
                layout.replace(abundanceMainPanel, selectionMainPanel);
                currentScreen = Screen.Selection;
                backButton.setVisible(false);
                break;
            case Export:
                // Clears both number fields when leaving the parameters screen, so the Run check
                // asks for them again next time; the other parameters keep their values.
                noOfReadsTextField.setText("");
                readLengthTextField.setText("");
                abundanceMainPanel.setPreferredSize(exportMainPanel.getSize());
                layout.replace(exportMainPanel, abundanceMainPanel);
                nextButton.setText("Next");
                currentScreen = Screen.Abundance;
                break;
        }
        pack();

    }//GEN-LAST:event_backButtonActionPerformed

    /**
     * Only the hint label changes: index 2 shows a maximum of 600, and the other entries show 102.
     */
    private void errorModelComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_errorModelComboBoxActionPerformed
        JComboBox cb = (JComboBox) evt.getSource();
        if (cb.getSelectedIndex() == 2) {
            readLengthMaxLabel.setText("(max 600)");
        } else {
            readLengthMaxLabel.setText("(max 102)");
        }
    }//GEN-LAST:event_errorModelComboBoxActionPerformed

    /**
     * Only an approved choice updates the field; cancelling the dialog keeps the earlier
     * directory.
     */
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        int returnVal = exportDirChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = exportDirChooser.getSelectedFile();
            outputDirectoryTextBox.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The frame is built on the event thread, where its constructor also starts the first
        // selection load.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new FunctionSimFrame().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel abundanceContentPanel;
    /**
     * Middle panel for the abundance screen; it is not in the content pane until Next swaps it in.
     */
    private javax.swing.JPanel abundanceMainPanel;
    private javax.swing.JScrollPane abundanceScrollPane;
    /**
     * Holds an AbundanceTableModel after the first Next; exportData casts its model to that type.
     */
    private javax.swing.JTable abundanceTable;
    private javax.swing.JButton backButton;
    private javax.swing.JButton browseButton;
    /**
     * Rebound by every background load to a new manager from one factory; the first manager comes
     * from initComponents.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JComboBox errorModelComboBox;
    private javax.swing.JLabel errorModelLabel;
    /**
     * Shares membershipRadioButtonGroup with the inclusive button, so at most one of the two is
     * selected.
     */
    private javax.swing.JRadioButton exclusiveRadioButton;
    private javax.swing.JPanel exportContentPanel;
    private javax.swing.JFileChooser exportDirChooser;
    private javax.swing.JPanel exportMainPanel;
    private javax.swing.JComboBox fileFormatComboBox;
    private javax.swing.JPanel footerMainPanel;
    private javax.swing.JRadioButton inclusiveRadioButton;
    private javax.swing.JLabel membershipLabel;
    private javax.swing.ButtonGroup membershipRadioButtonGroup;
    private javax.swing.JButton nextButton;
    private javax.swing.JLabel noOfReadsLabel;
    private javax.swing.JTextField noOfReadsTextField;
    private javax.swing.JLabel outputDirectoryLabel;
    private javax.swing.JTextField outputDirectoryTextBox;
    private javax.swing.JLabel outputFormatLabel;
    /**
     * Shared by all background tasks; the done() paths that report a result hide it.
     */
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JComboBox qualityScoreOffsetComboBox;
    private javax.swing.JLabel qualityScoreOffsetLabel;
    private javax.swing.JLabel readLengthLabel;
    private javax.swing.JLabel readLengthMaxLabel;
    private javax.swing.JTextField readLengthTextField;
    private javax.swing.JLabel searchLabel;
    /**
     * Its document carries one filter listener, which is swapped on each selection load.
     */
    private javax.swing.JTextField searchTextbox;
    private javax.swing.JRadioButton selectByCategoryRadioButton;
    private javax.swing.JRadioButton selectByFunctionalRoleRadioButton;
    private javax.swing.ButtonGroup selectByRadioButtonGroup;
    private javax.swing.JRadioButton selectBySubcategoryRadioButton;
    private javax.swing.JRadioButton selectBySubsystemRadioButton;
    private javax.swing.JPanel selectionMainPanel;
    private javax.swing.JPanel selectionPanel;
    /**
     * Its model class tells which selection type is active; loadAbundanceTable and the Next
     * handler both test it with instanceof.
     */
    private javax.swing.JTable selectionTable;
    private javax.swing.JScrollPane selectionTableScrollPane;
    private javax.swing.JPanel selectionTypePanel;
    /**
     * Event-thread code sets it directly, and worker code sets it through invokeLater.
     */
    private javax.swing.JLabel statusLabel;
    // End of variables declaration//GEN-END:variables
}
