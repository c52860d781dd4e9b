// Stand-in for the diagramming library's XmlReaderException class.
package com.mindfusion.diagramming;

public class XmlReaderException extends Exception
{
	public XmlReaderException(Throwable cause)
	{
		super(cause);
	}

	private static final long serialVersionUID = 1L;
}
