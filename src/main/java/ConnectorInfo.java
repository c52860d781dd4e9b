/*
 * Read-only pairing of a Shape with a name, both fixed at construction.
 */
import com.mindfusion.diagramming.Shape;

class ConnectorInfo { 
    private Shape _head;
    private String _name;

    public ConnectorInfo(Shape head, String name) {
        _head = head;
        _name = name;
    }

    public Shape getHead() {
        return _head;
    }

    public String getName() {
        return _name;
    }    
}
