package callback;

import retrofit2.Callback;

/** The answer to one API call: onResponse with the server's reply, onFailure when none came. */
public interface ApiCallback<T> extends Callback<T> {
}
