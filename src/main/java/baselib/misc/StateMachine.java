/*
 * Holds one int state that subclasses may set and read but not override.
 */
package baselib.misc;

public class StateMachine {
	private int state;

	public final void setState(int state) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}
}
