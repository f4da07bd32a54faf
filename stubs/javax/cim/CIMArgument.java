package javax.cim;

import java.io.Serializable;

/** JSR 48 stand-in. */
public class CIMArgument implements Serializable {
}
