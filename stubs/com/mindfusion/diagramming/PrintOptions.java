// Stand-in for the diagramming library's PrintOptions class: kept with the view for printPreview.
package com.mindfusion.diagramming;

public class PrintOptions
{
	boolean enableEffects;

	public void setEnableEffects(boolean enableEffects)
	{
		this.enableEffects = enableEffects;
	}
}
