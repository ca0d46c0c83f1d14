package org.apache.struts2;

import com.opensymphony.xwork2.XWorkException;
import com.opensymphony.xwork2.util.location.Locatable;

/**
 * <code>StrutsException</code> represents a general class for all 
 * application-level exceptions, and also includes info about which
 * <i>location</i> within a configuration file the exception relates to.
 */
public class StrutsException extends XWorkException implements Locatable {

    /** Constant for serialization */
    private static final long serialVersionUID = 888724366243600135L;

    /**
     *  Construct an <code>StrutsException</code> with the
     *  specified detail message and a <CODE>null</CODE>
     *  <code>Throwable</code> for the possible cause.
     *
     *  @param s exception message
     */
    public StrutsException(String s) {
        this(s, null, null);
    }

    /**
     *  Construct an <code>StrutsException</code> with the
     *  specified detail message, a <CODE>null</CODE>
     *  <code>Throwable</code> for the possible cause, and
     *  <CODE>location</CODE> exception location (if any).
     *
     *  @param s exception message
     *  @param location the <CODE>location</CODE> this exception relates to in a configuration file, if known
     */
    public StrutsException(String s, Object location) {
        this(s, (Throwable) null, location);
    }

    /**
     *  Construct an <code>StrutsException</code> with the
     *  specified detail message and <CODE>Throwable</CODE> cause.
     *
     *  @param s exception message
     *  @param cause the underlying cause of this exception
     */
    public StrutsException(String s, Throwable cause) {
        this(s, cause, null);
    }

    /**
     *  Construct an <code>StrutsException</code> with the
     *  specified detail message, <CODE>Throwable</CODE> cause,and
     *  <CODE>location</CODE> exception location (if any).
     *
     *  @param s exception message
     *  @param cause the underlying cause of this exception
     *  @param location the <CODE>location</CODE> this exception relates to in a configuration file, if known
     */
    public StrutsException(String s, Throwable cause, Object location) {
        super(s, cause, location);
    }

    /**
     *  Construct an <code>StrutsException</code> with a <CODE>null</CODE>
     *  detail message and the specified
     *  cause.
     *
     *  @param cause the underlying cause of this exception
     */
    public StrutsException(Throwable cause) {
        this(null, cause, null);
    }

    /**
     *  Construct an <code>StrutsException</code> with a <CODE>null</CODE>
     *  detail message, the specified
     *  cause, and <CODE>location</CODE> exception location (if any).
     *
     *  @param cause the underlying cause of this exception
     *  @param location the <CODE>location</CODE> this exception relates to in a configuration file, if known
     */
    public StrutsException(Throwable cause, Object location) {
        this(null, cause, location);
    }

    /**
     * Construct an <code>StrutsException</code> with no detail message.
     */
    public StrutsException() {
        super();
    }

}
