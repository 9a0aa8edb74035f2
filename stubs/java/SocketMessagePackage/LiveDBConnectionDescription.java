// Stand-in for the maker's socket message library: a connection's description, only named in listener
// signatures here.
package SocketMessagePackage;

import java.io.Serializable;

public class LiveDBConnectionDescription implements Serializable
{
    private static final long serialVersionUID=1L;
}
