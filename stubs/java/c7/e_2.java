// The Play services Tasks API's Task (play-services-tasks, on the class path) under its short name.
package c7;

public abstract class e_2<T> extends com.google.android.gms.tasks.Task<T> {
}
