package com.minebex.editor.classes;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a simple grid, bounded by the work area's edges and the grid's lines. fLeft, fTop,
 * fRight and fBottom are its edges as parts of the work area; fLeftM, fTopM, fRightM and fBottomM
 * are its margins in px from each edge of the work area.
 */
public class ImageDescription {
	/**
	 * The 63 simple grids: "o" is a cell, "[...]" sets its parts side by side with vertical lines
	 * between them and "{...}" stacks them with horizontal lines between them, in equal parts.
	 * Cells are numbered in the order they are written.
	 */
	static final String[] GRIDS = { "[oo]", "{oo}", "[ooo]", "{ooo}", "[o{oo}]", "[{oo}o]",
			"{o[oo]}", "{[oo]o}", "{[oo][oo]}", "[{oo}{oo}]", "[oooo]", "{oooo}", "[o{ooo}]",
			"[{ooo}o]", "{o[ooo]}", "{[ooo]o}", "[o{oo}o]", "{o[oo]o}", "[o{o[oo]}]", "{o[o{oo}]}",
			"{[oo]o[oo]}", "[{oo}o{oo}]", "{[oo][ooo]}", "{[ooo][oo]}", "[{oo}{ooo}]", "[{ooo}{oo}]",
			"[o{oooo}]", "[{oooo}o]", "{o[oooo]}", "{[oooo]o}", "[{oo}{oo}o]", "{[oo][oo]o}",
			"{[ooo][ooo]}", "[{ooo}{ooo}]", "{[oo][oo][oo]}", "[{oo}{oo}{oo}]", "[o{oo}{ooo}]",
			"{o[oo][ooo]}", "{[oo]o[ooo]}", "[{oo}o{ooo}]", "{[ooo]o[oo]}", "[{ooo}o{oo}]",
			"[{oooo}{oo}]", "{[oooo][oo]}", "{[ooo]o[ooo]}", "[{ooo}o{ooo}]", "{[oo][ooo][oo]}",
			"[{oo}{ooo}{oo}]", "{[oooo][ooo]}", "[{oooo}{ooo}]", "{[oooo][oooo]}", "[{oooo}{oooo}]",
			"{[ooo][oo][ooo]}", "[{ooo}{oo}{ooo}]", "{[ooo][ooo][ooo]}", "[{ooo}{ooo}{ooo}]",
			"{[oo][ooo][oooo]}", "[{oooo}o{oooo}]", "{[oooo][oo][oooo]}", "[{oooo}{oo}{oooo}]",
			"{[oooo][oooo][oooo]}", "[{oooo}{oooo}{oooo}]", "{[ooo][ooo][ooo][ooo]}" };
	// A cell narrower or lower than this part of the work area does not fit.
	static final float MIN_SIZE = 0.05f;

	public float fLeftM, fTopM, fRightM, fBottomM;
	float fLeft, fTop, fRight, fBottom;
	// The lines bounding the cell, -1 for the work area's edge.
	int left, top, right, bottom;

	ImageDescription(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public static List<ImageDescription> getImagesForSimpleGrid(int gridNumber) {
		List<ImageDescription> images = new ArrayList<ImageDescription>();
		parseGrid(gridNumber, images, new ArrayList<LineDescription>(), new ArrayList<LineDescription>());
		return images;
	}

	static void parseGrid(int gridNumber, List<ImageDescription> images, List<LineDescription> vLines,
			List<LineDescription> hLines) {
		parse(GRIDS[gridNumber], 0, -1, -1, -1, -1, 0, 0, 1, 1, images, vLines, hLines);
	}

	// Parses the part at index i, which fills the area between the lines l, t, r, b at fl, ft, fr, fb.
	private static void parse(String s, int i, int l, int t, int r, int b, float fl, float ft, float fr,
			float fb, List<ImageDescription> images, List<LineDescription> vLines, List<LineDescription> hLines) {
		if (s.charAt(i) == 'o') {
			images.add(new ImageDescription(l, t, r, b));
			return;
		}
		boolean side = s.charAt(i) == '[';
		List<Integer> parts = new ArrayList<Integer>();
		for (int j = i + 1; (s.charAt(j) != ']') && (s.charAt(j) != '}'); j = end(s, j))
			parts.add(j);
		int n = parts.size();
		List<LineDescription> lines = side ? vLines : hLines;
		int first = lines.size();
		for (int k = 1; k < n; k++) {
			if (side)
				lines.add(new LineDescription(fl + (fr - fl) * k / n, t, b));
			else
				lines.add(new LineDescription(ft + (fb - ft) * k / n, l, r));
		}
		for (int k = 0; k < n; k++) {
			int from = (k == 0) ? (side ? l : t) : first + k - 1;
			int to = (k == n - 1) ? (side ? r : b) : first + k;
			float a = (float) k / n, z = (float) (k + 1) / n;
			if (side)
				parse(s, parts.get(k), from, t, to, b, fl + (fr - fl) * a, ft, fl + (fr - fl) * z, fb,
						images, vLines, hLines);
			else
				parse(s, parts.get(k), l, from, r, to, fl, ft + (fb - ft) * a, fr, ft + (fb - ft) * z,
						images, vLines, hLines);
		}
	}

	// Index just after the part that starts at i.
	private static int end(String s, int i) {
		int depth = 0;
		do {
			char c = s.charAt(i++);
			if ((c == '[') || (c == '{'))
				depth++;
			else if ((c == ']') || (c == '}'))
				depth--;
		} while (depth > 0);
		return i;
	}

	/**
	 * Puts the cell's edges on its lines and keeps lineThickness (a part of the larger side) between
	 * cells and at the edges. Returns false where the cell would be too small.
	 */
	public boolean calcRealMargins(int w, int h, float lineThickness, List<LineDescription> vLines,
			List<LineDescription> hLines) {
		float t = Math.max(w, h) * lineThickness;
		fLeft = (left < 0) ? 0 : vLines.get(left).varp;
		fRight = (right < 0) ? 1 : vLines.get(right).varp;
		fTop = (top < 0) ? 0 : hLines.get(top).varp;
		fBottom = (bottom < 0) ? 1 : hLines.get(bottom).varp;
		fLeftM = fLeft * w + ((left < 0) ? t : t / 2);
		fRightM = (1 - fRight) * w + ((right < 0) ? t : t / 2);
		fTopM = fTop * h + ((top < 0) ? t : t / 2);
		fBottomM = (1 - fBottom) * h + ((bottom < 0) ? t : t / 2);
		return (w - fLeftM - fRightM >= MIN_SIZE * w) && (h - fTopM - fBottomM >= MIN_SIZE * h);
	}

	public float getfLeft() {
		return fLeft;
	}

	public void setfLeft(float fLeft) {
		this.fLeft = fLeft;
	}

	public float getfTop() {
		return fTop;
	}

	public void setfTop(float fTop) {
		this.fTop = fTop;
	}

	public float getfRight() {
		return fRight;
	}

	public void setfRight(float fRight) {
		this.fRight = fRight;
	}

	public float getfBottom() {
		return fBottom;
	}

	public void setfBottom(float fBottom) {
		this.fBottom = fBottom;
	}

	public void setfLeftM(float fLeftM) {
		this.fLeftM = fLeftM;
	}

	public void setfTopM(float fTopM) {
		this.fTopM = fTopM;
	}

	public void setfRightM(float fRightM) {
		this.fRightM = fRightM;
	}

	public void setfBottomM(float fBottomM) {
		this.fBottomM = fBottomM;
	}
}
