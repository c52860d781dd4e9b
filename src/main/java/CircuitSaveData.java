/*
 * Both lists start empty rather than null, so a circuit with no parts still writes two empty
 * lists.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * Class, used to save and load a whole circuit: its components and their links, as Gson writes and
 * reads them.
 */
class CircuitSaveData
{
	public List<SavedComponent> Components = new ArrayList<>();
	public List<SavedLink> Links = new ArrayList<>();
}
