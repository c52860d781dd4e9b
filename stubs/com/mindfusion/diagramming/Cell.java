// Stand-in for the diagramming library's Cell class: one cell of a table.
package com.mindfusion.diagramming;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Cell
{
	private final TableNode table;
	private String text = "";

	Cell(TableNode table)
	{
		this.table = table;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
		table.changed();
	}

	/** The cell's area in diagram units, where an editor for it goes. */
	public Rectangle2D getEditRect(TableNode table, Point2D pointerPosition)
	{
		for (int row = 0; row < table.getRowCount(); row++)
			for (int col = 0; col < table.columns.size(); col++)
				if (table.getCell(col, row) == this)
					return table.cellRect(col, row);
		return table.getBounds();
	}
}
