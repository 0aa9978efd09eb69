/*
 * Stand-in for the T store ARM SDK's check state, which no registry serves.
 */
package store.auth.callback;

public class ArmAuthState {

    // False while a check runs, true once its answer is given.
    public static boolean finished = false;
}
