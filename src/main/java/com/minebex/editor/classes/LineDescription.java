package com.minebex.editor.classes;

import java.util.ArrayList;
import java.util.List;

/**
 * A dividing line of a simple grid. varp is its position as a part of the work area's width
 * (vertical lines) or height (horizontal lines); startp and endp are the perpendicular lines where
 * it starts and ends, a negative value meaning the work area's edge.
 */
public class LineDescription {
	public float varp;
	public int startp;
	public int endp;

	public LineDescription(float varp, int startp, int endp) {
		this.varp = varp;
		this.startp = startp;
		this.endp = endp;
	}

	public static List<LineDescription> getVLinesForSimpleGrid(int gridNumber) {
		List<LineDescription> vLines = new ArrayList<LineDescription>();
		ImageDescription.parseGrid(gridNumber, new ArrayList<ImageDescription>(), vLines,
				new ArrayList<LineDescription>());
		return vLines;
	}

	public static List<LineDescription> getHLinesForGrid(int gridNumber) {
		List<LineDescription> hLines = new ArrayList<LineDescription>();
		ImageDescription.parseGrid(gridNumber, new ArrayList<ImageDescription>(),
				new ArrayList<LineDescription>(), hLines);
		return hLines;
	}
}
