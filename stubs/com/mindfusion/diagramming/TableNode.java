// Stand-in for the diagramming library's TableNode class: a node with a caption and rows of cells.
package com.mindfusion.diagramming;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class TableNode extends DiagramNode
{
	String caption = "Table";
	float captionHeight = 5, rowHeight = 6;
	CellFrameStyle cellFrameStyle = CellFrameStyle.Simple;
	final List<Column> columns = new ArrayList<>();
	final List<Cell[]> rows = new ArrayList<>();

	public TableNode(Diagram parent)
	{
		super(parent);
		int columnCount = 2, rowCount = 4;
		if (parent != null)
		{
			caption = parent.tableCaption;
			captionHeight = parent.tableCaptionHeight;
			rowHeight = parent.tableRowHeight;
			cellFrameStyle = parent.cellFrameStyle;
			columnCount = parent.tableColumnCount;
			rowCount = parent.tableRowCount;
		}
		for (int i = 0; i < columnCount; i++)
			columns.add(new Column());
		for (int i = 0; i < rowCount; i++)
			rows.add(newRow());
	}

	private Cell[] newRow()
	{
		Cell[] row = new Cell[columns.size()];
		for (int i = 0; i < row.length; i++)
			row[i] = new Cell(this);
		return row;
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption == null ? "" : caption;
		changed();
	}

	public Cell getCell(int column, int row)
	{
		return rows.get(row)[column];
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public float getRowHeight()
	{
		return rowHeight;
	}

	public List<Column> getColumns()
	{
		return columns;
	}

	public void insertRow(int row)
	{
		rows.add(row, newRow());
		changed();
	}

	public void deleteRow(int row)
	{
		rows.remove(row);
		changed();
	}

	/**
	 * Tells whether p is on the table; cell gets the column and row under it, the row -1 on the
	 * caption.
	 */
	public boolean cellFromPoint(Point2D p, Point cell)
	{
		if (!bounds.contains(p))
			return false;
		double y = p.getY() - bounds.y - captionHeight;
		int row = y < 0 ? -1 : (int) (y / rowHeight);
		if (row >= rows.size())
			return false;
		cell.x = Math.min(columns.size() - 1, (int) ((p.getX() - bounds.x) / columnWidth()));
		cell.y = row;
		return true;
	}

	private float columnWidth()
	{
		return bounds.width / Math.max(1, columns.size());
	}

	Rectangle2D cellRect(int column, int row)
	{
		return new Rectangle2D.Float(bounds.x + column * columnWidth(), bounds.y + captionHeight + row * rowHeight,
				columnWidth(), rowHeight);
	}

	protected void draw(Graphics2D g, RenderOptions options)
	{
		Rectangle2D.Float b = bounds;
		g.setPaint(fillBrush().getPaint(b));
		g.fill(b);
		strokeOutline(g, b);
		Rectangle2D.Float cap = new Rectangle2D.Float(b.x, b.y, b.width, Math.min(captionHeight, b.height));
		drawText(g, caption, cap, font(), textPaint(), false);
		g.draw(new Line2D.Float(b.x, b.y + cap.height, b.x + b.width, b.y + cap.height));
		for (int row = 0; row < rows.size(); row++)
			for (int col = 0; col < columns.size(); col++)
			{
				Rectangle2D r = cellRect(col, row);
				if (r.getMaxY() > b.getMaxY() + 0.01)
					return;
				drawText(g, getCell(col, row).getText(), r, font(), textPaint(), false);
				if (cellFrameStyle != CellFrameStyle.None)
				{
					g.setColor(Color.gray);
					g.draw(r);
				}
			}
	}
}
