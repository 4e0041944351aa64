package de.bo.print.jpf;

import java.util.LinkedList;

/**
 * Builds the rest of a split table from fitMatrix. Each fitMatrix cell belongs to the tableMatrix
 * cell with the same indices, and both must have the same dimensions. FITS_NOT copies the whole
 * cell, FITS_NOT_ALL copies only its rest contents.
 */
class RowSpanOptimizer {
  final static int FITS = 1;
  final static int FITS_NOT = 2;
  final static int FITS_NOT_ALL = 3;
  
  private Table table;
  /**
   * Rectangular; column counts come from fitMatrix[0], and optimizeMatrix changes it in place.
   */
  private int[][] fitMatrix;
  
  RowSpanOptimizer(Table table, int[][] fitMatrix) {
    this.table = table;
    this.fitMatrix = fitMatrix;            
  } // RowSpanOptimizer(Table, int[][])
  
  void printFitMatrix() {
    if (fitMatrix!=null) {
      for (int i=0; i<fitMatrix.length; i++) {
        for (int j=0; j<fitMatrix[0].length; j++) {
          System.out.print(fitMatrix[i][j] + "\t");
        } // for (j)
        System.out.println();
      } // for (i)
    } // if (fitMatrix != null)
  } // printFitMatrix()
  
  static void printFitMatrix(int[][] fitMatrix) {
    // table may be null here because printFitMatrix never touches it.
    RowSpanOptimizer rso = new RowSpanOptimizer(null, fitMatrix);
    rso.printFitMatrix();
  } // printFitMatrix(int[][])
          
  /**
   * Methode, die die Inhalte zweier Zeilen in einer Matrix<int>
   * vergleicht. Falls die Zeilen dieselben Inhalte (in derselben Reihen-
   * folge) besitzen, dann gib true zurueck - false sonst
   */
  private boolean linesAreEqual(int line1, int line2) {
    for (int i=0; i<fitMatrix[0].length; i++) {
      if (fitMatrix[line1][i] != fitMatrix[line2][i]) {
        return false;
      } // if (fitmatrix ungleich)
    } // for (i)
    return true;
  } // linesAreEqual(int, int)
  
  /**
   * Methode, die die Inhalte einer Zeile in einer Matrix<int> durchsucht.
   * Falls der int[] num einen Wert besitzt, der in der Zeile line auftritt,
   * dann gib true zurueck, sonst false
   */ 
  private boolean lineContains(int line, int[] num) {
    // True if any cell of the row equals any value in num.
    for (int i=0; i<fitMatrix[0].length; i++) {      
      for (int k=0; k<num.length; k++) {
        if (fitMatrix[line][i] == num[k]) {      
          return true;
        } // if (werte sind gleich)
      } // for (k)      
    } // for (i)      
    return false;        
  } // lineContains(int, int[])
  
  /**
   * Prueft, ob die Zeile line nur Werte aus num enthaelt.
   */ 
  private boolean lineConsistsOf(int line, int[] num) {
    // True only if every cell is one of num; a row with zero columns gives true.
    boolean hasNumValue;
    for (int i=0; i<fitMatrix[0].length; i++) {
      hasNumValue = false;
      for (int k=0; k<num.length; k++) {
        if (fitMatrix[line][i] == num[k]) {        
          hasNumValue = true;
        } // if (werte sind gleich)
      } // for (k)
      if (!hasNumValue) {
        return false;
      } // if (hasNumValue)
    } // for (i)
    return true;
  } // lineConsistsOf(int, int[])
  
  /**
   * Kopiert die Inhalte der ersten Zeile
   * in die zweite Zeile.
   */
  private void copyLineToLine(int srcLine, int destLine) {
    for (int j=0; j<fitMatrix[0].length; j++) {
      fitMatrix[destLine][j] = fitMatrix[srcLine][j];
    } // for (j)
  } // copyLineToLine(int, int)
  
  /**
   * Verschiebt die Zeilen 0 bis <line - 1> um eine Zeile nach unten;
   * Zeile 0 behaelt ihren Inhalt.
   */ 
  private void shiftLinesDownToLine(int line) {
    // Runs from the bottom up so each row is copied before it is overwritten; for line 2, row 2
    // gets row 1, then row 1 gets row 0.
    for (int i=line; i>=1; i--) {
    
      copyLineToLine(i-1, i);
    
    } // for (i)
  } // shiftLinesDownToLine (int)

  /**
   * Fuellt die Zeile line mit dem Wert num.
   */
  private void fillLineWithNum(int line, int num) {
    for (int j=0; j<fitMatrix[0].length; j++) {
      fitMatrix[line][j] = num;
    } // for (j)
  } // fillLineWithNum(int, int)
  
  /**
   * Verschmilzt aufeinanderfolgende Zeilen, die nur FITS oder FITS_NOT_ALL enthalten.
   */ 
  private void optimizeMatrix() {
    // Merges runs of rows that hold only FITS or FITS_NOT_ALL. Row i+1 becomes FITS only where
    // both rows are FITS, rows 0..i-1 move down one, and row 0 becomes all FITS. The next pass
    // tests the merged row, so a run collapses step by step into its last row. The row count never
    // changes.
    for (int i=0; i<fitMatrix.length; i++) {
      // gibt es zwei aufeinanderfolgende Zeilen, welche (abgeschlossene oder
      // normale RowSpans enthalten) (= ungleich 2)?
      if (i < fitMatrix.length - 1 && lineConsistsOf(i, new int[] {FITS_NOT_ALL, FITS})
               && lineConsistsOf(i + 1, new int[] {FITS_NOT_ALL, FITS}) ) {
      // (tableMatrix[i+1] enthaelt auch normalen RowSpan)
          
        // verschmelze i. und (i + 1)-ten Zeile in der fitMatrix
        // und verschiebe alle darueber liegenden Zeilen nach unten
        for (int j=0; j<fitMatrix[0].length; j++) {
          // Example: [1,3] merged with [1,1] gives [1,3]; [1,1] with [1,1] gives [1,1].
          fitMatrix[i + 1][j] = (fitMatrix[i][j] != FITS_NOT_ALL &&
                fitMatrix[i + 1][j] != FITS_NOT_ALL) ?
                  FITS : FITS_NOT_ALL;
        } // for (j)          
        
        // Row 0 comes out all FITS, and all-FITS rows produce no TableRow below, so the
        // merged-away row drops out of the rest table.
        shiftLinesDownToLine(i);
        
        // fuelle die erste Zeile der fitMatrix mit lauter 1en
        fillLineWithNum(0, FITS);
        
      } // if (i-te und (i+1)-te Zeile bestehen nur aus FITS / FITS_NOT_ALL)
    } // for (i)
  } // optimizeMatrix()

  Table getOptimizedTableRest() {
    // Nothing of the table was shown (a break in row 0 marks every row FITS_NOT), so the whole
    // table moves on, with its header row once.
    if (lineConsistsOf(0, new int[] {FITS_NOT})) {
      return table;
    }
    // Changes fitMatrix, so a second call works on the already merged matrix.
    optimizeMatrix();
    //--------------------
    // Tabelle in einzelne Rows und Table-Datas teilen
     
     // Erstellt eine Tabelle, die als "rest"-Tabelle verwendet werden
     // kann. Dabei enthaelt fitMatrix die neue Tabelle
     TableData[][] tableMatrix = table.getTableMatrix();
     
                   
     // A spanning cell appears in several tableMatrix slots; this list makes sure each TableData
     // is copied only once (contains uses equals).
     LinkedList addedTableDatas = new LinkedList();
     LinkedList tableRows = new LinkedList();
     
     // i zeigt auf die Zeilennummer, j auf die Spaltennummer der aktuellen Zelle in
     // TableDatas des Eingabe-Tables
     for (int i=0; i<fitMatrix.length; i++) {
    
       LinkedList rowTableDatas = new LinkedList();
       int info;
       for (int j=0; j<fitMatrix[0].length; j++) {
         info = fitMatrix[i][j];
         
         TableData td = tableMatrix[i][j];
         if (info == FITS_NOT_ALL) {
           
           // wenn diese TableData noch nicht bearbeitet wurde, dann
           // erstelle eine Kopie der letzten Zeile dieser TableData
           // und fuege diese dem Table hinzu.
           if (!addedTableDatas.contains(td)) {
             addedTableDatas.add(td);
             // Counts every later row whose slot in column j holds the same TableData (by
             // identity), e.g. a cell in rows 3, 4 and 5 seen at i=3 gives 3.
             int rowSpan=1;
             for (int k=1; (i+k)<=(fitMatrix.length-1); k++) {
               if (tableMatrix[i+k][j] == td) {
                 rowSpan++;
               } // if (dieselbe TableData)
             } // for (k)
             // erstelle Kopie von td und fuege diese in table ein
             TableData tdCopy = new TableData(rowSpan,
                                              td.getColSpan(),
                                              td.tdli.getRestContents(),
                                              td.getWidthObject(),
                                              null,
                                              td.isSplittingEnabled(),
                                              td.borderFlag);
             rowTableDatas.add(tdCopy);                           
           } // if (td-Information wurde noch nicht bearbeitet)
         } else if (info == FITS_NOT) {
           // wenn diese TableData noch nicht bearbeitet wurde, dann
           // erstelle eine Kopie dieser TableData und fuege
           // diese dem Table hinzu.
           if (!addedTableDatas.contains(td)) {
             addedTableDatas.add(td);
             // erstelle Kopie von td und fuege diese in table ein
             TableData tdCopy = new TableData(td.getRowSpan(),
                                              td.getColSpan(),
                                              td.getContents(),
                                              td.getWidthObject(),
                                              null,
                                              td.isSplittingEnabled(),
                                              td.borderFlag);
             rowTableDatas.add(tdCopy);
           } // if (td-Information wurde noch nicht bearbeitet)
         } else if (info == FITS) {
           // FITS cells are copied only in rows that also hold an unfit cell; a row that fits
           // completely has been printed and is left out.
           if (lineContains(i, new int[] {FITS_NOT, FITS_NOT_ALL})) {
             // wenn diese TableData noch nicht bearbeitet wurde, dann
             // erstelle eine Kopie der letzten Zeile dieser TableData
             // und fuege diese dem Table hinzu.
             if (!addedTableDatas.contains(td)) {
               addedTableDatas.add(td);
               int rowSpan=1;
               for (int k=1; (i+k)<=(fitMatrix.length-1); k++) {
                 if (tableMatrix[i+k][j] == td) {
                   rowSpan++;
                 } // if (dieselbe TableData)
               } // for (k)
               // erstelle Kopie von td und fuege diese in table ein
               TableData tdCopy = new TableData(rowSpan,
                                                td.getColSpan(),
                                                td.tdli.getRestContents(),
                                                td.getWidthObject(),
                                                null,
                                                td.isSplittingEnabled(),
                                                td.borderFlag);
               rowTableDatas.add(tdCopy);
             } // if (td-Information wurde noch nicht bearbeitet)

           } // if (diese Zeile hat einen Eintrag FITS_NOT oder FITS_NOT_ALL)
         } // if (information ist FITS_NOT_ALL - FITS - FITS_NOT)
       } // for (j)                          
       // Rows with no copied cell are omitted, so the rest table can have fewer rows than
       // fitMatrix.
       if (!rowTableDatas.isEmpty()) {
         TableData[] tableDatas = (TableData[]) rowTableDatas.toArray(new TableData[0]);
         tableRows.add(new TableRow(tableDatas));
       } // if (rowTableDatas wurde gefuellt)
     } // for (i)
     
     // unterscheiden, ob erste Zeile Table-Header oder nicht:
     // Falls Table-Header, dann wird sie vorne angefuegt
     TableRow[] oldRows = table.getRows();
     // Only the first cell of the first old row is checked; if it is a TableHeader, that same row
     // object is put back in front so the header repeats.
     if (oldRows != null && oldRows.length > 0) {
       TableData[] datasInFirstRow = oldRows[0].getTableDatas();
       if (datasInFirstRow != null && datasInFirstRow.length > 0
         && datasInFirstRow[0] instanceof TableHeader) {
         tableRows.addFirst(oldRows[0]);
       } // if (erste TableData ist ein TableHeader)
     } // if (tabelle hat rows)
     
     TableRow[] rows = (TableRow[]) tableRows.toArray(new TableRow[0]);
     // Width, border, cell padding and cell spacing come from the old table; the rows are the
     // rebuilt ones.
     Table t = new Table(table.getWidth(),
                         null,
                         table.getBorder(),
                         table.getCellPadding(),
                         table.getCellSpacing(),
                         rows);
     return t;
  } // getOptimizedTableRest()
  
} // RowSpanOptimizer
