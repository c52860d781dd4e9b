/*
 * Checks parts whose callers are elsewhere. Convert is tested for round trips between polar and
 * cartesian coordinates in every quadrant, and at zero radius. ColorConverter is tested for hex
 * text with the alpha byte first. AspectNode is created on a CauseNode through the same start,
 * update and complete steps the view uses; its size, where its blue mark is drawn, how it follows
 * its cause, and that it is deleted with the cause are all checked.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.RenderOptions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The rules of the parts whose callers are not in this project. */
class PartsTest
{
	@Test
	void polarAndCartesianConvertBothWaysInEveryQuadrant()
	{
		Point2D.Float centre = new Point2D.Float(10, 10);
		// One angle per quadrant; the radius 5 must come back each time.
		for (float angle : new float[] { 30, 120, 210, 300 })
		{
			Point2D.Float p = new Point2D.Float();
			Convert.polarToCartesian(centre, angle, 5, p);
			PolarSystemInfo polar = new PolarSystemInfo();
			Convert.cartesianToPolar(centre, p, polar);
			assertEquals(5, polar.radius, 1e-4);
			// the angle comes back in -90..270
			assertEquals(angle > 270 ? angle - 360 : angle, polar.angle, 1e-3);
		}
		Point2D.Float up = new Point2D.Float();
		// Radius 10 at angle 90 from (10,10) lands at (10,0), so 90 degrees points towards smaller
		// y; rounding absorbs trigonometric error.
		Convert.polarToCartesian(centre, 90, 10, up);
		assertEquals(new Point2D.Float(10, 0), new Point2D.Float(Math.round(up.x), Math.round(up.y)));
		Point2D.Float same = new Point2D.Float(3, 3);
		// With radius 0 the output point is overwritten with the centre, whatever it held before.
		Convert.polarToCartesian(centre, 45, 0, same);
		assertEquals(centre, same);
		PolarSystemInfo atCentre = new PolarSystemInfo();
		// Preset to 7 so the check shows that a point at the centre gets angle 0 written, rather
		// than keeping the old value.
		atCentre.angle = 7;
		Convert.cartesianToPolar(centre, new Point2D.Float(10, 10), atCentre);
		assertEquals(0, atCentre.angle);
		assertEquals(0, atCentre.radius);
	}

	@Test
	void colorsConvertToAndFromHexWithOrWithoutAlpha()
	{
		ColorConverter converter = new ColorConverter();
		assertEquals("#FFFF0080", converter.toString(new Color(255, 0, 128, 255)));
		// Alpha comes first: Color(1,2,3,10) gives 0A, then 01, 02, 03.
		assertEquals("#0A010203", converter.toString(new Color(1, 2, 3, 10)));
		assertEquals(new Color(255, 0, 128, 16), converter.fromString("#10FF0080"));
		// Six digits without '#' are read as an opaque RGB colour.
		assertEquals(new Color(255, 0, 128), converter.fromString("FF0080"));
		// The three-digit short form is not accepted, giving null.
		assertNull(converter.fromString("#FFF"));
		assertNull(converter.toString(null));
	}

	/** Makes an aspect on a cause line the way the view does, pressed at (50, 25), released at y. */
	static AspectNode aspect(CauseNode cause, float y)
	{
		// The create calls mirror the view's press, drag and release; the aspect is then added to
		// the diagram that holds its cause.
		AspectNode aspect = new AspectNode(cause);
		Point2D press = new Point2D.Float(50, 25), release = new Point2D.Float(50, y);
		aspect.startCreate(press);
		aspect.updateCreate(release);
		aspect.completeCreate(release);
		cause.getParent().add(aspect);
		return aspect;
	}

	/** Rows of the picture of an aspect, 10 pixels a unit, where its blue letter or line is. */
	static boolean blueBetween(AspectNode aspect, double top, double bottom)
	{
		// The image spans 100 by 100 units at 10 pixels a unit; columns 400 to 600 cover x 40 to
		// 60 around the aspect at x 50.
		BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.scale(10, 10);
		// draw is reached by reflection with default render options.
		TestUtil.call(aspect, "draw", g, new RenderOptions());
		for (int y = (int) (top * 10); y < bottom * 10; y++)
			for (int x = 400; x < 600; x++)
				if ((image.getRGB(x, y) & 0xff) > 128)
					return true;
		return false;
	}

	@Test
	void aspectSpansTheDragIsLetteredAndFollowsItsCause()
	{
		Diagram diagram = new Diagram();
		CauseNode cause = new CauseNode(diagram);
		cause.setBounds(20, 20, 80, 40);
		diagram.add(cause);
		AspectNode down = aspect(cause, 45);
		// One unit wide and centred on x 50, so its left edge is 49.5; it spans y 25 to 45.
		assertEquals(new Rectangle2D.Float(49.5f, 25, 1, 20), down.getBounds());
		// the cause line is at y 35 at x 50: the bottom end is the farther one, the letter goes below
		assertTrue(blueBetween(down, 45.5, 50));
		// Nothing is drawn above the top end.
		assertTrue(!blueBetween(down, 20, 24.5));
		AspectNode up = aspect(cause, 5);
		// Released above the press, the bounds still start at the smaller y: 5, with height 20.
		assertEquals(new Rectangle2D.Float(49.5f, 5, 1, 20), up.getBounds());
		assertTrue(blueBetween(up, 0, 4.5));
		assertSame(cause, up.causeNode);
		cause.setBounds(30, 30, 80, 40);
		// The cause moved 10 right and 10 down, and the aspect moved the same way, from (49.5,25)
		// to (59.5,35).
		assertEquals(new Rectangle2D.Float(59.5f, 35, 1, 20), down.getBounds());
		// deleting the cause deletes its aspects
		diagram.remove(cause);
		// Both aspects went with the cause, leaving no items.
		assertTrue(diagram.getItems().isEmpty());
	}
}
