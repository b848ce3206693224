package org.taltanex.widget.client.table.basic;

/**
 * The position of a body cell in a BasicTable: a row (not counting the header row) and a column.
 * Two cells are equal when both indices match.
 */
public class Cell {
	private final int row;
	private final int column;

	public Cell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public boolean equals(int row, int column) {
		return this.row == row && this.column == column;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Cell && equals(((Cell) o).row, ((Cell) o).column);
	}

	@Override
	public int hashCode() {
		return 31 * row + column;
	}
}
