// Stand-in for the maker's library com.nooice.library: the outcome of a request, handed to onResponse.
package com.nooice.library.net;

public class LoadResult {

    private final int type;
    private final LoadState state;
    private final String data;

    public LoadResult(int type, LoadState state, String data) {
        this.type = type;
        this.state = state;
        this.data = data;
    }

    /** The code the request was sent with. */
    public int getType() {
        return type;
    }

    public LoadState getState() {
        return state;
    }

    /** The response body; null when the load failed. */
    public String getData() {
        return data;
    }
}
