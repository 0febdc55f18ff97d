/*
 * Checks the score names of course 1: on hole 1, strokes 1 to 9 give the listed names in order,
 * and on hole 4, a par 5, two strokes give Albatross.
 */
package quareza.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CourseDataTest {
	@Test
	public void theScoreIsNamedByTheStrokesAgainstTheHolesPar() {
		CourseData course = new CourseData(1);
		String[] names = { "Hole in one!", "Eagle", "Birdie", "Par", "Bogey", "Double bogey", "Triple bogey",
				"Quadruple bogey", "Holed" };
		for (int strokes = 1; strokes <= names.length; strokes++) {
			assertEquals(names[strokes - 1], course.getScoreText(1, strokes));
		}
		assertEquals(5, course.getPar(4));
		assertEquals("Albatross", course.getScoreText(4, 2));
	}
}
