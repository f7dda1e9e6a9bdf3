// Stand-in for the maker's library com.nooice.library: the states of a load.
package com.nooice.library.net;

public enum LoadState {
    SUCCESS, LOAD_FAIL, LOADING, NODATA
}
