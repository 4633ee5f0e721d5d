/*
 * Carries what a RuleEngine step works on: engine and host context, a size bound from the graph
 * settings' bounds, the current request and target with their placement, and two node collections
 * named node and gfx. Setting a request reloads both collections from the settings index lookups
 * of its source and target, replaces the placement and then runs the request's handler. Each
 * collection pairs a list for order and index access with a set for membership, and caches a union
 * bound that is cleared whenever a node is added.
 */
package app.layout.engine.rules;

import app.geom.Bounds;
import app.reflect.Item;
import app.reflect.ItemIterator;
import app.reflect.ItemSelection;
import app.reflect.NodeItem;
import app.reflect.NodeSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the state of a step of a RuleEngine
 */
public class StepState
{
  private final RuleEngine engine;
  private final StepContext hostGraph;

  private final double sizeBound;
  private final Query query;

  /** Edge query context */
  private ItemSelection edgeSpec;

  /** Target query context */
  private NodeItem targetNode;

  /** Current request */
  private Request request;

  /** Node list */
  private Set nodeSet;
  private Set gfxSet;
  private List nodeList;
  private List gfxList;

  private Node nodeBounds;
  private Node gfxBounds;

  /** Placement of the current target or request */
  private Placement state;

  private long startMark;
  private long endMark;

  private boolean finished;

  /** Where the step's search stands; inactive outside the search */
  private final Cursor cursor = new Cursor();

  protected StepState(RuleEngine engine, StepContext hostGraph)
  {
    this.engine = engine;
    this.hostGraph = hostGraph;
    Bounds bounds = hostGraph.getGraph().getSettings().getBounds();
    // The sum of the bounds' first and second values, e.g. 300 and 200 give 500;
    // Route.transitionCost divides by it.
    sizeBound = bounds.getFirst() + bounds.getSecond();
    query = new Query(hostGraph);
  }

  public RuleEngine getEngine()
  {
    return engine;
  }

  public StepContext getHostGraph()
  {
    return hostGraph;
  }

  /**
   * edgeSpec starts null, so setEdgeSpec must come first.
   */
  public NodeSet getEdgeNode()
  {
    return edgeSpec.getNodeSet();
  }

  protected void setEdgeSpec(ItemSelection spec)
  {
    edgeSpec = spec;
  }

  public NodeItem getTargetNode()
  {
    return targetNode;
  }

  protected void setTargetNode(NodeItem targetNode)
  {
    this.targetNode = targetNode;
    // The placement follows the last of setTargetNode and setRequest to be called.
    this.state = hostGraph.getGraph().getPlacement(targetNode);
  }

  public Request getRequest()
  {
    // Throws until setRequest has been called.
    if(request == null)
      throw new IllegalStateException("Request is null");
    return request;
  }

  protected void setRequest(Request request)
  {
    this.request = request;
    // The lists are fresh copies of the lookup results and the sets are built from them, so a
    // duplicate in a lookup stays in the list but counts once in the set.
    nodeList = new ArrayList(hostGraph.getGraph().getSettings().getIndex().lookup(request.getSource()));
    nodeSet = new HashSet(nodeList);
    nodeBounds = null;
    gfxList = new ArrayList(hostGraph.getGraph().getSettings().getIndex().lookup(request.getTarget()));
    gfxSet = new HashSet(gfxList);
    gfxBounds = null;
    state = request.getPlacement();
    // The handler runs last, so it sees the new request's collections and placement.
    if(request.getHandler() != null)
      request.getHandler().run();
  }

  RouteContext getNodeForQuery(NodeItem targetQueryNode)
  {
    return getHostGraph().getFactory().create(targetQueryNode, getHostGraph().getGraph().getSettings());
  }

  RouteContext getNodeForTarget()
  {
    return getNodeForQuery(getTargetNode());
  }

  public Placement getState()
  {
    return state;
  }

  public int getNodeListSize()
  {
    return nodeList.size();
  }

  public void addNode(Node node)
  {
    // A node is appended only when the set did not hold it, which keeps list and set in step and
    // clears the cached bound.
    if(nodeSet.add(node))
    {
      nodeList.add(node);
      nodeBounds = null;
    }
  }

  public Node getNodeAt(int index)
  {
    return (Node) nodeList.get(index);
  }

  public boolean containsNode(Node node)
  {
    return nodeSet.contains(node);
  }

  public Node getNodeBounds()
  {
    // The union is computed lazily from the list and reused until a node is added or the
    // collection is reset.
    if(nodeBounds == null)
      nodeBounds = Node.unionOf(nodeList);
    return nodeBounds;
  }

  public int getGfxCount()
  {
    return gfxList.size();
  }

  public void addGfx(Node node)
  {
    if(gfxSet.add(node))
    {
      gfxList.add(node);
      gfxBounds = null;
    }
  }

  public Node getGfxAt(int index)
  {
    return (Node) gfxList.get(index);
  }

  public boolean containsGfx(Node node)
  {
    return gfxSet.contains(node);
  }

  public Node getGfxBounds()
  {
    if(gfxBounds == null)
      gfxBounds = Node.unionOf(gfxList);
    return gfxBounds;
  }

  /**
   * Replaces the collections with empty ones instead of clearing them, so lists handed out earlier
   * keep their contents.
   */
  void resetNodes()
  {
    nodeList = new ArrayList();
    nodeSet = new HashSet();
    nodeBounds = null;
  }

  void resetGfx()
  {
    gfxList = new ArrayList();
    gfxSet = new HashSet();
    gfxBounds = null;
  }

  double getSizeBound()
  {
    return sizeBound;
  }

  public Query getQuery()
  {
    return query;
  }

  void setStartMark(long startMark)
  {
    this.startMark = startMark;
  }

  long getStartMark()
  {
    return startMark;
  }

  void setEndMark(long endMark)
  {
    this.endMark = endMark;
  }

  long getEndMark()
  {
    return endMark;
  }

  RequestOptions getRequestOptions()
  {
    // Goes through getRequest, so it throws when no request is set.
    return getRequest().getHandlerOptions();
  }

  boolean isFinished()
  {
    return finished;
  }

  void setFinished(boolean finished)
  {
    this.finished = finished;
  }

  /** The items of the step: those of the model */
  ItemIterator getItems()
  {
    return hostGraph.getModel().items();
  }

  /** The item the step is for: its target */
  Item getCurrentItem()
  {
    return targetNode;
  }

  /** The item lists of the run, held by the engine */
  RuleEngine getLists()
  {
    return engine;
  }

  /** The cells of the items, held by the engine */
  RuleEngine getCells()
  {
    return engine;
  }

  Cursor getCursor()
  {
    return cursor;
  }

  RouteSetting getSettings()
  {
    return hostGraph.getGraph().getSettings();
  }

  /** An attribute is fixed when its FIXED value is true */
  boolean isFixed(Attribute attribute)
  {
    // Only Boolean.TRUE counts; a null or any other value means not fixed.
    return Boolean.TRUE.equals(attribute.getValue(Keys.FIXED));
  }

  /** An attribute is excluded when its EXCLUDED value is true */
  boolean isExcluded(Attribute attribute)
  {
    return Boolean.TRUE.equals(attribute.getValue(Keys.EXCLUDED));
  }
}
