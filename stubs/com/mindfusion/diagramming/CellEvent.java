// Stand-in for the diagramming library's CellEvent class: a click on a table cell.
package com.mindfusion.diagramming;

import java.awt.geom.Point2D;
import java.util.EventObject;

public class CellEvent extends EventObject
{
	private final TableNode table;
	/**
	 * Carries the row but no column index; the library's CellEvent also reports the column.
	 */
	private final int row;
	private final Cell cell;
	private final int mouseButton;
	private final Point2D pointerPosition;

	public CellEvent(Object source, TableNode table, int row, Cell cell, int mouseButton, Point2D pointerPosition)
	{
		super(source);
		this.table = table;
		this.row = row;
		this.cell = cell;
		this.mouseButton = mouseButton;
		this.pointerPosition = pointerPosition;
	}

	public TableNode getTable()
	{
		return table;
	}

	public int getRow()
	{
		return row;
	}

	public Cell getCell()
	{
		return cell;
	}

	public int getMouseButton()
	{
		return mouseButton;
	}

	public Point2D getPointerPosition()
	{
		return pointerPosition;
	}

	private static final long serialVersionUID = 1L;
}
