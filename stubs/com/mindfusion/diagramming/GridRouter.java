// Stand-in for the diagramming library's GridRouter class: finds an orthogonal path through the
// free cells of a grid laid over the diagram with A*, costing length, turns, crossings of other
// links and passing near nodes, as the diagram's routing options say.
package com.mindfusion.diagramming;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

public class GridRouter
{
	private static final int[] DX = { 1, 0, -1, 0 }, DY = { 0, 1, 0, -1 };

	public GridRouter()
	{
	}

	/** Routes link around the diagram's other nodes; where no path is free it keeps its plain path. */
	void route(Diagram diagram, DiagramLink link)
	{
		link.nodeMoved();
		RoutingOptions o = diagram.routingOptions;
		List<DiagramNode> nodes = diagram.getNodes();
		// a plain copy: removing from getLinks() would remove the link from the diagram
		List<DiagramLink> others = new ArrayList<>(diagram.getLinks());
		others.remove(link);
		double step = 4;
		for (DiagramNode n : nodes)
			step = Math.min(step, Math.max(1, Math.min(n.bounds.width, n.bounds.height) / 3));
		// each node's area, and the area around it that costs its vicinity
		List<Rectangle2D> areas = new ArrayList<>(), vicinities = new ArrayList<>();
		for (DiagramNode n : nodes)
		{
			Rectangle2D b = n.area();
			areas.add(b);
			vicinities.add(n == link.origin || n == link.destination ? new Rectangle2D.Double()
					: new Rectangle2D.Double(b.getX() - o.nodeVicinitySize, b.getY() - o.nodeVicinitySize,
							b.getWidth() + 2 * o.nodeVicinitySize, b.getHeight() + 2 * o.nodeVicinitySize));
		}
		Rectangle2D area = diagram.extent();
		double x0 = area.getX() - 5 * step, y0 = area.getY() - 5 * step;
		int cols = (int) Math.ceil(area.getWidth() / step) + 10, rows = (int) Math.ceil(area.getHeight() / step) + 10;
		boolean[] blocked = new boolean[cols * rows], near = new boolean[cols * rows], used = new boolean[cols * rows];
		for (int c = 0; c < cols; c++)
			for (int r = 0; r < rows; r++)
			{
				int at = c * rows + r;
				Rectangle2D cell = new Rectangle2D.Double(x0 + c * step, y0 + r * step, step, step);
				for (int i = 0; i < areas.size(); i++)
				{
					blocked[at] |= areas.get(i).intersects(cell);
					near[at] |= vicinities.get(i).intersects(cell);
				}
				for (DiagramLink other : others)
					for (int i = 1; i < other.points.size() && !used[at]; i++)
						used[at] = cell.intersectsLine(new Line2D.Double(other.points.get(i - 1), other.points.get(i)));
			}
		Point2D s = link.points.get(0), e = link.points.get(link.points.size() - 1);
		int start = cellOf(s, x0, y0, step, rows), goal = cellOf(e, x0, y0, step, rows);
		if (start < 0 || goal < 0 || start >= blocked.length || goal >= blocked.length)
			return;
		blocked[start] = blocked[goal] = false;
		// A* over (cell, direction of arrival)
		double[] cost = new double[cols * rows * 4];
		int[] from = new int[cols * rows * 4];
		Arrays.fill(cost, Double.MAX_VALUE);
		PriorityQueue<double[]> open = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
		for (int d = 0; d < 4; d++)
		{
			cost[start * 4 + d] = 0;
			from[start * 4 + d] = -1;
			open.add(new double[] { 0, start * 4 + d });
		}
		int end = -1;
		while (!open.isEmpty())
		{
			double[] top = open.poll();
			int state = (int) top[1], cell = state / 4, dir = state % 4;
			if (cell == goal)
			{
				end = state;
				break;
			}
			int c = cell / rows, r = cell % rows;
			for (int d = 0; d < 4; d++)
			{
				int nc = c + DX[d], nr = r + DY[d], next = nc * rows + nr;
				if (nc < 0 || nr < 0 || nc >= cols || nr >= rows || blocked[next] || (d + 2) % 4 == dir && cell != start)
					continue;
				double g = cost[state] + o.lengthCost + 1e-3 + (d != dir && cell != start ? o.turnCost : 0)
						+ (used[next] ? o.crossingCost : 0) + (near[next] ? o.nodeVicinityCost : 0);
				if (g < cost[next * 4 + d])
				{
					cost[next * 4 + d] = g;
					from[next * 4 + d] = state;
					int gc = goal / rows, gr = goal % rows;
					open.add(new double[] { g + (Math.abs(gc - nc) + Math.abs(gr - nr)) * (o.lengthCost + 1e-3), next * 4 + d });
				}
			}
		}
		if (end < 0)
			return;
		List<Point2D> cells = new ArrayList<>();
		for (int state = end; state >= 0; state = from[state])
		{
			int cell = state / 4;
			cells.add(0, new Point2D.Double(x0 + (cell / rows + 0.5) * step, y0 + (cell % rows + 0.5) * step));
		}
		// the route's corners; its first and last legs are moved onto the end points
		List<Point2D> path = simplify(cells);
		if (path.size() == 2)
		{
			// a single straight leg turns halfway, so that each end keeps its own line
			Point2D a = path.get(0), b = path.get(1);
			boolean vertical = a.getX() == b.getX();
			double mx = (a.getX() + b.getX()) / 2, my = (a.getY() + b.getY()) / 2;
			path.add(1, new Point2D.Double(vertical ? a.getX() : mx, vertical ? my : a.getY()));
			path.add(2, new Point2D.Double(vertical ? b.getX() : mx, vertical ? my : b.getY()));
		}
		int n = path.size();
		boolean firstVertical = path.get(0).getX() == path.get(1).getX();
		boolean lastVertical = path.get(n - 1).getX() == path.get(n - 2).getX();
		for (int i = 0; i < 2; i++)
		{
			Point2D p = path.get(i), q = path.get(n - 1 - i);
			p.setLocation(firstVertical ? s.getX() : p.getX(), firstVertical ? p.getY() : s.getY());
			q.setLocation(lastVertical ? e.getX() : q.getX(), lastVertical ? q.getY() : e.getY());
		}
		path.set(0, s);
		path.set(n - 1, e);
		link.setPoints(simplify(path));
	}

	private static int cellOf(Point2D p, double x0, double y0, double step, int rows)
	{
		int c = (int) ((p.getX() - x0) / step), r = (int) ((p.getY() - y0) / step);
		return c < 0 || r < 0 || r >= rows ? -1 : c * rows + r;
	}

	/** Drops repeated points and the middle points of straight runs. */
	private static List<Point2D> simplify(List<Point2D> path)
	{
		List<Point2D> out = new ArrayList<>();
		for (Point2D p : path)
		{
			if (!out.isEmpty() && out.get(out.size() - 1).distance(p) < 1e-9)
				continue;
			int n = out.size();
			if (n >= 2)
			{
				Point2D a = out.get(n - 2), b = out.get(n - 1);
				if (Math.abs(a.getX() - b.getX()) < 1e-9 && Math.abs(b.getX() - p.getX()) < 1e-9
						|| Math.abs(a.getY() - b.getY()) < 1e-9 && Math.abs(b.getY() - p.getY()) < 1e-9)
					out.remove(n - 1);
			}
			out.add(p);
		}
		if (out.size() == 1)
			out.add((Point2D) out.get(0).clone());
		return out;
	}
}
