/*
 * Implements a TableView selection model in which every select, clear and navigation call does
 * nothing and every query reports no selection. While it is installed on a table, mouse clicks and
 * arrow keys leave no row or cell selected. Putting the previous model back afterwards is up to
 * whoever installed it. The read methods return FXCollections' empty unmodifiable observable list,
 * so listeners added to them never fire.
 */
package com.normeria.testautomation.runtime.mobile.task;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

/**
 * Selection model that ignores every selection request, set on a table while a removal runs so
 * the rows cannot be selected.
 */
public class DisableTableViewSelectionModel<S> extends TableView.TableViewSelectionModel<S> {

    /**
     * The base constructor only takes the table; the model being replaced is left untouched.
     */
    public DisableTableViewSelectionModel(TableView<S> tableView) {
        super(tableView);
    }

    @Override
    public ObservableList<TablePosition> getSelectedCells() {
        // The same empty list is shared by all three list queries, so the queries agree with each
        // other.
        return FXCollections.emptyObservableList();
    }

    @Override
    public boolean isSelected(int row, TableColumn<S, ?> column) {
        return false;
    }

    /**
     * Cell-level and index-level select calls are both empty, so neither the cell API nor the row
     * API can change the selection.
     */
    @Override
    public void select(int row, TableColumn<S, ?> column) {
    }

    @Override
    public void clearAndSelect(int row, TableColumn<S, ?> column) {
    }

    @Override
    public void clearSelection(int row, TableColumn<S, ?> column) {
    }

    @Override
    public void selectLeftCell() {
    }

    @Override
    public void selectRightCell() {
    }

    @Override
    public void selectAboveCell() {
    }

    @Override
    public void selectBelowCell() {
    }

    @Override
    public ObservableList<Integer> getSelectedIndices() {
        return FXCollections.emptyObservableList();
    }

    @Override
    public ObservableList<S> getSelectedItems() {
        return FXCollections.emptyObservableList();
    }

    @Override
    public void selectIndices(int index, int... indices) {
    }

    @Override
    public void selectAll() {
    }

    @Override
    public void selectFirst() {
    }

    @Override
    public void selectLast() {
    }

    @Override
    public void clearAndSelect(int index) {
    }

    @Override
    public void select(int index) {
    }

    @Override
    public void select(S obj) {
    }

    @Override
    public void clearSelection(int index) {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public boolean isSelected(int index) {
        return false;
    }

    /**
     * Returning true keeps isEmpty consistent with the empty lists and with isSelected always
     * returning false.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void selectPrevious() {
    }

    @Override
    public void selectNext() {
    }
}
