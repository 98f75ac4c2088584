/*
 * Checks the cell outlines of all 64 fancy grids. Each outline is scaled from unit coordinates to
 * a 400 × 400 region, and a lattice of sample points is tested against every region. Grids are
 * grouped sixteen to a style by n / 16. Style 2 only requires that cells do not overlap, and the
 * last shape of style 3 is left out of the count.
 */
package com.minebex.editor.classes;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FancyShapesTest {

	@Test
	public void theTiltedCellsOfEveryFancyGridCoverTheWorkAreaOnceAndOvalsNeverOverlap() {
		for (int n = 0; n < 64; n++) {
			List<Path> shapes = GridImagesViewFancy.getShapesForFancyGrid(n);
			assertTrue(shapes.size() >= 2 && shapes.size() <= 12);
			// Style 3 adds a round cell in the middle over the tilted ones.
			int tilted = (n / 16 == 3) ? shapes.size() - 1 : shapes.size();
			Region[] regions = new Region[tilted];
			for (int i = 0; i < tilted; i++) {
				Matrix m = new Matrix();
				m.setScale(400, 400);
				Path path = new Path();
				shapes.get(i).transform(m, path);
				regions[i] = new Region();
				regions[i].setPath(path, new Region(0, 0, 400, 400));
			}
			// Samples a 40 × 40 lattice at 5, 15, ..., 395, midway between multiples of 10.
			for (int x = 5; x < 400; x += 10) {
				for (int y = 5; y < 400; y += 10) {
					int in = 0;
					for (Region region : regions)
						in += region.contains(x, y) ? 1 : 0;
					if (n / 16 == 2)
						assertTrue("grid " + n, in <= 1);
					else
						assertEquals("grid " + n + " at " + x + "," + y, 1, in);
				}
			}
		}
	}
}
