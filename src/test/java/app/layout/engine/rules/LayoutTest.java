package app.layout.engine.rules;

import static app.layout.GraphProperty.GRID;
import static app.layout.engine.rules.RouteFixture.*;
import static org.junit.Assert.*;

import app.data.Category;
import app.geom.Bounds;
import app.layout.Graph;
import app.layout.grid.Assignment;
import app.layout.grid.Band;
import app.layout.grid.Grid;
import app.layout.grid.Slot;
import app.reflect.Item;
import app.reflect.ItemIterator;
import app.reflect.NodeItem;
import app.reflect.Position;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;

public class LayoutTest
{
  /**
   * Cells on a 100 x 100 grid: A, B and C sit on row 0 and D sits below B.
   */
  private final Node a = cell("A", 0, 0), b = cell("B", 1, 0), c = cell("C", 2, 0), d = cell("D", 1, 1);
  private final Position p0 = () -> 0, p1 = () -> 1;
  /**
   * Only e3 runs from p1 to p0.
   */
  private final NodeItem e1 = edge(p0, p1), e2 = edge(p0, p1), e3 = edge(p1, p0), e4 = edge(p0, p1), e5 = edge(p0, p1);
  private final HashMap paths = new HashMap();
  private final ArrayList model = new ArrayList();
  private final Graph graph = new Graph(new RouteSetting(new Bounds(0, 0, 200, 300), new NodeIndex(new HashMap()), new ArrayList(Arrays.asList(a, b, c, d))));
  // each request of an item gives fresh members on the cells of its path
  private final LayoutBuilder builder = new LayoutBuilder((item, s) -> routeContext(requests(null, path((Node[]) paths.get(item)))), () -> new ItemIterator(model));
  /**
   * The builder and these tests share one store, so entries set here are what the builder's runs
   * read.
   */
  private final Store store = builder.store;

  /**
   * Each call gives a new item, so edges with the same ends are still separate keys in the maps.
   */
  public static NodeItem edge(Position source, Position target)
  {
    return new NodeItem()
    {
      public Position getSource()
      {
        return source;
      }

      public Position getTarget()
      {
        return target;
      }
    };
  }

  static Route path(Node... nodes)
  {
    ArrayList members = new ArrayList();
    for (Node node : nodes)
      members.add(new GroupMember(node));
    return new Route(members, 0);
  }

  /** An entry with the key (ignored for null), a weight and a path for the edge */
  private void group(NodeItem edge, Object key, double weight, Node... path)
  {
    paths.put(edge, path);
    // The second argument is true only for a null key, which marks the entry as ignored.
    store.setEntry(edge, new Entry(key, key == null));
    store.setRating(edge, () -> weight);
  }

  private void layout(NodeItem... items)
  {
    model.clear();
    model.addAll(Arrays.asList(items));
    builder.getLayouter().doLayout(graph);
  }

  private StepState state(RuleEngine engine, StepContext context, NodeItem item)
  {
    StepState state = new StepState(engine, context);
    state.setTargetNode(item);
    return state;
  }

  /** Attaches the adjuster with grouping on, then adjusts and selects a step for the item */
  private StepState attach(ClusterAdjuster adjuster, RuleEngine engine, NodeItem item)
  {
    // Grouping must be on before onAttach for the adjuster to build groups.
    store.setGroupingEnabled(true);
    StepContext context = new StepContext(graph, null, () -> new ItemIterator(model), store);
    adjuster.onAttach(context);
    StepState state = state(engine, context, item);
    adjuster.adjustGroups(state);
    adjuster.selectGroup(state);
    return state;
  }

  @Test
  public void labelPlacement()
  {
    Grid grid = new Grid();
    // The rows and columns are listed out of order, so the layout has to sort them by origin
    // start: rowA (10) comes before rowB (40), and colC (0) before colD (50).
    Band rowB = new Band(40, 55, 15), rowA = new Band(10, 30, 20);
    Slot colD = new Slot(50, 80, 30), colC = new Slot(0, 40, 40);
    grid.getRows().addAll(Arrays.asList(rowB, rowA));
    grid.getColumns().addAll(Arrays.asList(colD, colC));
    Assignment a00 = new Assignment("a00"), a11 = new Assignment("a11");
    grid.assign(colC, rowA, a00);
    grid.assign(colD, rowA, new Assignment("a01"));
    grid.assign(colD, rowB, a11);
    graph.setProperty(GRID, grid);
    // N covers x 45..55 and y 20..40, so it reaches into both rows; F covers x 5..35 and y 12..28,
    // inside column 0 of row 0.
    Node n = new Node("N", 45, 20, 55, 40), f = new Node("F", 5, 12, 35, 28);
    graph.getSettings().getCells().addAll(Arrays.asList(n, f));
    layout();

    // sorted by origin start, each row starts where the one before ends: 10 + 20 = 30
    assertEquals(30, rowB.getStart(), 0);
    assertEquals(55, rowB.getEnd(), 0);
    assertEquals(0, colC.getStart(), 0);
    assertEquals(40, colC.getEnd(), 0);
    // colD starts where colC ends (40), not at its origin 50.
    assertEquals(40, colD.getStart(), 0);
    assertEquals(80, colD.getEnd(), 0);
    // N lies in column 1 of rows 0 and 1: the last placement wins
    assertSame(a11, n.getValue(LabelKeys.LABEL));
    assertEquals(1, n.getValue(LabelKeys.ROW));
    assertEquals(1, n.getValue(LabelKeys.COLUMN));
    // the first column of row 0 runs from its origin 0 to its end 40 and holds F
    assertSame(a00, f.getValue(LabelKeys.LABEL));
    assertEquals(0, f.getValue(LabelKeys.COLUMN));
    // D lies at x 100..200, right of every column, so it gets no label.
    assertNull(d.getValue(LabelKeys.LABEL));

    // without a grid nothing is placed and the values are cleared
    graph.removeProperty(GRID);
    layout();
    assertNull(n.getValue(LabelKeys.LABEL));
    assertNull(n.getValue(LabelKeys.ROW));
    assertNull(n.getValue(LabelKeys.COLUMN));
  }

  @Test
  public void smallPredicatesAndWrapper()
  {
    // the second check runs only when the first fails; without one only the first counts
    ArrayList seen = new ArrayList();
    // seen records only the calls to the second check, so "x" never reaches it.
    UnionPredicate union = new UnionPredicate("x"::equals, o -> seen.add(o) && o.equals("y"));
    assertTrue(union.getBool("x"));
    assertTrue(union.getBool("y"));
    assertFalse(union.getBool("z"));
    assertEquals(Arrays.asList("y", "z"), seen);
    // With a null second check, "y" fails.
    assertFalse(new UnionPredicate("x"::equals, null).getBool("y"));

    a.setCategory(new Category("input"));
    ValueWrapper wrapper = new ValueWrapper(a);
    assertEquals("A (input)", wrapper.toString());
    assertSame(a.getCategory(), wrapper.getCategory());
  }

  @Test
  public void weightsFollowEachRun()
  {
    // Only e1, e2 and e5 get paths; e3 and e4 take no part.
    for (NodeItem edge : new NodeItem[] {e1, e2, e5})
      paths.put(edge, new Node[] {a, b});
    builder.setGroupingEnabled(true);
    builder.setEntry(e1, "k");
    builder.setEntry(e2, "k");
    builder.setWeight(e1, 0.3);
    builder.setWeight(e2, 0.8);
    builder.setWeight(e5, 0.5);
    layout(e1, e2, e5);
    // Both members of k carry 0.8, e2's weight.
    assertEquals(0.8, store.bindingFor(e1).getWeight(), 0);
    assertEquals(0.8, store.bindingFor(e2).getWeight(), 0);
    builder.setEntry(e1, null);
    layout(e1, e2, e5);
    // Weights are recomputed each run, so e1 gets its own 0.3 back once it leaves k.
    assertEquals(0.3, store.bindingFor(e1).getWeight(), 0);
    assertEquals(0.8, store.bindingFor(e2).getWeight(), 0);
    // e1 joins e5 under a new key; e2 leaves
    builder.setEntry(e1, "k2");
    builder.setEntry(e5, "k2");
    builder.setEntry(e2, null);
    layout(e1, e2, e5);
    // e1 now takes e5's 0.5 under k2, while e2, alone, keeps 0.8.
    assertEquals(0.5, store.bindingFor(e1).getWeight(), 0);
    assertEquals(0.5, store.bindingFor(e5).getWeight(), 0);
    assertEquals(0.8, store.bindingFor(e2).getWeight(), 0);
  }

  @Test
  public void groupResolvedOnce()
  {
    // The weight is held in an array so the rating lambda can see it change later.
    double[] weight = {0.4};
    group(e1, "g", 0, a);
    store.setRating(e1, () -> weight[0]);
    group(e2, "g", 0.7, a);
    model.addAll(Arrays.asList(e1, e2));
    RuleEngine engine = new RuleEngine();
    engine.cellFor(e1).options = path(a, b);
    engine.cellFor(e2).options = path(d);
    // Bound e2 offers no members to the group.
    store.setBound(e2, true);
    // B's PRIMARY list already holds p1, e1's target, so B is left out of the group.
    b.setProperty(Keys.PRIMARY, Arrays.asList(p1));
    ClusterAdjuster adjuster = new ClusterAdjuster();
    StepState state = attach(adjuster, engine, e1);

    // B already lists e1's target and bound e2 offers nothing: A is the only member
    ItemGroup group = (ItemGroup) ClusterAdjuster.getGroupIndex(adjuster).get(e1);
    assertEquals(1, ItemGroup.membersOf(group).size());
    assertSame(a, ((GroupMember) ItemGroup.membersOf(group).get(0)).getNode());
    // e1 carries the weight of group mate e2 (0.7), not its own 0.4.
    assertEquals(0.7, store.bindingFor(e1).getWeight(), 0);
    // later steps change neither weight nor members
    weight[0] = 0.9;
    engine.cellFor(e1).options = path(c);
    adjuster.adjustGroups(state);
    assertEquals(1, ItemGroup.membersOf(group).size());
    assertEquals(0.7, store.bindingFor(e1).getWeight(), 0);
    // after detach the rating gives the group's weight until the next run starts from e1's own
    adjuster.onDetach();
    assertEquals(0.7, store.bindingFor(e1).getWeight(), 0);
    layout();
    assertEquals(0.9, store.bindingFor(e1).getWeight(), 0);
  }

  @Test
  public void cachesClearedOnGroupChange()
  {
    HashMap lists = new HashMap();
    RuleEngine engine = new RuleEngine()
    {
      // Lists come from the map, so the test can swap members in place between steps.
      Route listFor(Item item)
      {
        return (Route) lists.get(item);
      }
    };
    Route list = path(a, b, c);
    GroupMember x = list.getNodeAt(1);
    lists.put(e1, list);
    // This replacement gives the copy of x its limit of 2.
    engine.cellFor(e1).replacements.put(x, new Replacement(new Limit(2)));
    group(e1, "g", 0.4);
    // A null key puts e4 in no group.
    group(e4, null, 0.9);
    model.addAll(Arrays.asList(e1, e4));
    ClusterAdjuster adjuster = new ClusterAdjuster();
    // s4 shares s1's context, so both states see the same store and model.
    StepState s1 = attach(adjuster, engine, e1), s4 = state(engine, s1.getHostGraph(), e4);
    ItemGroup group = (ItemGroup) ClusterAdjuster.getGroupIndex(adjuster).get(e1);

    // a copy with limit 2 stands in for x in the group; the search would put it in the list
    adjuster.refreshGroup(s1);
    GroupMember copy = (GroupMember) ItemGroup.membersOf(group).get(1);
    assertNotSame(x, copy);
    assertTrue(new Limit(2).matches(copy.getLimit()));
    list.replaceNodeAt(1, copy);
    // a step in no group forgets the copy: it stays in the list
    adjuster.selectGroup(s4);
    adjuster.selectGroup(s1);
    adjuster.refreshGroup(s1);
    adjuster.processStep(s1);
    assertSame(copy, list.getNodeAt(1));

    // in the same group the copy is known: x comes back with its limit, C links back to it
    list.replaceNodeAt(1, x);
    adjuster.refreshGroup(s1);
    list.replaceNodeAt(1, (GroupMember) ItemGroup.membersOf(group).get(3));
    adjuster.selectGroup(s1);
    adjuster.refreshGroup(s1);
    adjuster.processStep(s1);
    assertSame(x, list.getNodeAt(1));
    assertTrue(new Limit(2).matches(x.getLimit()));
    assertSame(x, list.getNodeAt(2).getAnchor());
  }

  @Test
  public void splitGrouping()
  {
    group(e1, "g", 0.4);
    group(e2, "g", 0.7);
    group(e5, "g", 0.5);
    model.addAll(Arrays.asList(e1, e2, e5));
    RuleEngine engine = new RuleEngine();
    Route r1 = path(a, b, c), r2 = path(a, b, d);
    engine.cellFor(e1).options = r1;
    engine.cellFor(e2).options = r2;
    engine.cellFor(e5).options = path(b, c);
    ClusterAdjuster adjuster = new ClusterAdjuster();
    StepState state = attach(adjuster, engine, e1);

    // with no lists the cells' lists count: e1 and e2 start alike on A and go on alike on B, so
    // e2 gets limit 1 for both; e5 starts on B and stays alone
    adjuster.processStep(state);
    assertTrue(new Limit(1).matches(engine.cellFor(e2).replacementFor(r2.getNodeAt(0)).getLimit()));
    assertTrue(new Limit(1).matches(engine.cellFor(e2).replacementFor(r2.getNodeAt(1)).getLimit()));
    assertNull(engine.cellFor(e2).replacementFor(r2.getNodeAt(2)));
    assertTrue(engine.cellFor(e1).replacements.isEmpty());
    assertTrue(engine.cellFor(e5).replacements.isEmpty());
    // first members on one cell but with other anchors do not start alike
    engine.cellFor(e2).replacements.clear();
    // A different previous member gives r1's first member another anchor, while it stays on cell
    // A.
    r1.getNodeAt(0).setPrevious(new GroupMember(d));
    adjuster.processStep(state);
    assertTrue(engine.cellFor(e2).replacements.isEmpty());
  }
}
