// Stand-in for the diagramming library's XmlException class.
package com.mindfusion.diagramming;

public class XmlException extends Exception
{
	public XmlException(Throwable cause)
	{
		super(cause);
	}

	private static final long serialVersionUID = 1L;
}
