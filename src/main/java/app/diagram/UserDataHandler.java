/*
 * Declares how an element's user data is copied to another element and read from or written to
 * object streams; each call also receives the element involved.
 */
package app.diagram;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies and (de)serialises the user data of elements.
 */
public interface UserDataHandler {
    Object copyUserData(DiagramElement from, Object data, DiagramElement to);
    Object readUserData(DiagramElement element, ObjectInputStream in) throws IOException, ClassNotFoundException;
    void writeUserData(DiagramElement element, Object data, ObjectOutputStream out) throws IOException;
}
