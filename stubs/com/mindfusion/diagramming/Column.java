// Stand-in for the diagramming library's Column class: a table column; the stand-in shares the
// table's width out evenly, whatever the column style.
package com.mindfusion.diagramming;

public class Column
{
	ColumnStyle columnStyle;

	public void setColumnStyle(ColumnStyle columnStyle)
	{
		this.columnStyle = columnStyle;
	}
}
