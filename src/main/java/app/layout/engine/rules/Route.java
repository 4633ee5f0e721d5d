/*
 * Holds an ordered list of GroupMember steps plus a cost, built either from a path query's
 * waypoints or by joining the routes of several requests. The waypoint constructor collapses
 * repeated nodes and gives every member after the first a Transition from its predecessor, whose
 * counts advance the hop number. computeRoute copies request routes end to end, inserting members
 * from nextStep where one route's tail does not reach the next route's entry node, and adds cost
 * through transitionCost. The member list is open to index reads and replacement.
 */
package app.layout.engine.rules;

import app.layout.Side;
import app.reflect.NodeItem;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Route
{
  private final ArrayList /* GroupMember */ nodes;
  private final double cost;

  public Route(List nodes, double cost)
  {
    // An ArrayList argument is kept as is, not copied, so later changes by the caller show in this
    // route; any other list is copied.
    this.nodes = nodes instanceof ArrayList ? (ArrayList) nodes : new ArrayList(nodes);
    this.cost = cost;
  }

  /** Constructor for path query */
  public Route(NodeItem node, ArrayList /* Waypoint */ waypointList)
  {
    final boolean DEBUG = BaseRule.DEBUG;
    int hopNumber = 0;
    nodes = new ArrayList();
    cost = 0;
    boolean setEnd = true;
    GroupMember previous = null;
    Node tail = null;
    for(Iterator iter = waypointList.iterator(); iter.hasNext(); )
    {
      Waypoint waypoint = (Waypoint) iter.next();
      // A leading waypoint whose offset length is under 1e-06 only fixes the tail node and a bare
      // previous member for the next transition to start from.
      if(tail == null && waypoint.getOffset().getLength() < 1e-06)
      {
        tail = waypoint.getNode();
        previous = new GroupMember(tail);
        if(!DEBUG) continue;
      }
      // Consecutive waypoints on the same node collapse into one member.
      if(tail != null && waypoint.getNode() == tail) continue;
      tail = waypoint.getNode();

      GroupMember member = new GroupMember(waypoint.getNode());
      member.setPrevious(previous);
      Side side = waypoint.getSide();
      member.setSide(side);

      step:
      {
        // the first member only gets a start span, no transition
        if(setEnd)
        {
          // For NORTH and WEST the start span's cross position is the offset's to value; other
          // sides use its cross value.
          double cross = side == Side.NORTH || side == Side.WEST ? waypoint.getOffset().getTo() : waypoint.getOffset().getCross();
          member.setSpan(new Span(waypoint.getWidth(), cross, side.getCode()));
          setEnd = false;
          if(!DEBUG) break step;
        }
        // Later members take the cross and code of the node's span on the side's axis, with the
        // waypoint's width.
        Axis axis = Axis.axisOf(side);
        Span span = waypoint.getNode().spanOn(axis);
        member.setSpan(new Span(waypoint.getWidth(), span.getCross(), span.getCode()));
        // Marking is sticky: a member is marked when its predecessor is marked or the side
        // changes, e.g. NORTH followed by EAST.
        member.setMarked(previous.isMarked() || previous.getSide() != side);
        Transition transition = new Transition(node, previous.getNode(), previous.getSpan(), member.getSpan(), previous.getSide(), member.getSide(), hopNumber);
        member.setExitTransition(transition);
        // Each transition starts at the running hop number, which then grows by its count, so hop
        // indices run on along the route.
        hopNumber += transition.getCount();
      }
      previous = member;
      nodes.add(previous);
      if(DEBUG) break;
    }
  }

  /** Constructs the route from the route requests contained in the Context */
  static Route computeRoute(RouteContext context, StepState state, RouteSetting setting)
  {
    final boolean DEBUG = BaseRule.DEBUG;
    List requests = context.getRequests();
    // No requests yields null, and a single request's route comes back unchanged, without copying
    // its members.
    if(requests.isEmpty()) return null;
    if(requests.size() == 1)
      return ((Request) requests.get(0)).getRoute();
    // A first pass sums member counts to size the path and gives up with null when a request has
    // no route.
    int capacity = 0;
    for(int i = 0; i < requests.size(); i++)
    {
      Request req = (Request) requests.get(i);
      Route route = req.getRoute();
      if(route == null) return null;
      capacity += route.getNodeCount();
      if(DEBUG) break;
    }
    ArrayList path = new ArrayList(capacity);
    boolean marked = false;
    double pathCost = 0;
    GroupMember tail = null;

    for(int i = 0, hopNumber = 0; i < requests.size(); i++)
    {
      Request request = (Request) requests.get(i);
      Route route = request.getRoute();
      if(DEBUG) return route;
      int nodeIndex = 0;
      Transition transition = null;
      connect:
      if(tail != null && route.getNodeCount() > 1)
      {
        tail.pinned = true;
        GroupMember head = route.getNodeAt(0);
        head.pinned = true;
        // A head without an exit transition (the first member of a path query's route) is skipped,
        // and the join connects to the route's second member.
        if(head.getExitTransition() == null) // empty hop
        {
          nodeIndex++;
          head = route.getNodeAt(nodeIndex);
        }

        // A redundant join (a FixedStep at either end, same node, head span containing the tail
        // span, same side) drops the last path member and skips the connecting transition.
        if(isRedundantStep(request, (Request) requests.get(i - 1), tail, head))
        {
          path.remove(path.get(path.size() - 1));
          if(!DEBUG) break connect;
        }

        // Members from nextStep are added until the tail reaches the head's entry node, each
        // carrying the running hop number, cost and marking forward.
        Node node = head.getExitTransition().getEntryNode();
        while(tail.getNode() != node)
        {
          tail = nextStep(state, setting, context, tail, node);
          path.add(tail);
          hopNumber = tail.getExitTransition().getIndex();
          pathCost = tail.getCost();
          marked = tail.isMarked();
          if(DEBUG) break;
        }
        // This connecting transition becomes the exit transition of the first member copied from
        // this route.
        transition = new Transition(context, node, tail.getSpan(), head.getSpan(), tail.getSide(), head.getSide(), hopNumber);
        hopNumber = transition.getIndex();
        pathCost += transitionCost(state, context, transition);
        marked |= transition.getCount() > 0;
      }

      // Members are copied, not shared; costs are shifted by pathCost, and exit transitions are
      // rebuilt with their offset plus hopNumber, e.g. offset 2 after hop number 5 gives 7.
      for(int j = nodeIndex; j < route.getNodeCount(); j++)
      {
        GroupMember nextTail = route.getNodeAt(j);
        GroupMember current = new GroupMember(nextTail.getNode());
        current.setSpan(nextTail.getSpan());
        current.setSide(nextTail.getSide());
        current.setCost(nextTail.getCost() + pathCost);
        marked |= nextTail.isMarked();
        current.setMarked(marked);
        current.setPrevious(tail);
        if(transition != null)
        {
          current.setExitTransition(transition);
          transition = null;
        }
        else
        {
          Transition exitTransition = nextTail.getExitTransition();
          if(exitTransition != null)
          {
            Transition nextTransition = new Transition(context, exitTransition.getEntryNode(), exitTransition.getFromSpan(), exitTransition.getToSpan(), exitTransition.getFromSide(), exitTransition.getToSide(), exitTransition.getOffset() + hopNumber);
            current.setExitTransition(nextTransition);
          }
        }
        path.add(current);
        tail = current;
        if(DEBUG) break;
      }
      // The route's own cost is added only after its members were copied, so their costs include
      // only earlier routes and joins.
      pathCost += route.getCost();
      // The hop number goes on from the last member's exit transition; a single-member route has
      // none and keeps it.
      Transition transition2 = tail.getExitTransition();
      if(transition2 != null) hopNumber = transition2.getIndex();
      if(DEBUG) break;
    }

    // The result's cost is the last member's cost, not pathCost.
    return new Route(path, tail.getCost());
  }

  /**
   * A join is redundant only when the current target or previous source entry is a FixedStep and
   * the head repeats the tail's node and side with a span containing the tail's span.
   */
  private static boolean isRedundantStep(Request request, Request prevRequest, GroupMember tail, GroupMember head)
  {
    boolean retCode = false;
    if(request.getTarget().getEntry() instanceof FixedStep
      || prevRequest.getSource().getEntry() instanceof FixedStep)
    {
      if(head.getNode() == tail.getNode())
      {
        Span span = head.getSpan();
        if(span.containsSpan(tail.getSpan()))
        {
          if(head.getSide().equals(tail.getSide()))
          {
            retCode = true;
          }
        }
      }
    }
    return retCode;
  }

  /**
   * Returns the internal list, so changes to it change this route.
   */
  ArrayList /* GroupMember */ getNodes()
  {
    return nodes;
  }

  public double getCost()
  {
    return cost;
  }

  public GroupMember getNodeAt(int index)
  {
    return (GroupMember) nodes.get(index);
  }

  public void replaceNodeAt(int index, GroupMember member)
  {
    nodes.set(index, member);
  }

  public int indexOfNode(GroupMember member)
  {
    return nodes.indexOf(member);
  }

  public int getNodeCount()
  {
    return nodes.size();
  }

  /**
   * Lists each member's node name, span to and start values, and cost with at most two fraction
   * digits.
   */
  public String toString()
  {
    final boolean DEBUG = BaseRule.DEBUG;
    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMaximumFractionDigits(2);

    StringBuffer buffer = new StringBuffer();
    buffer.append(": ");
    for(int i = 0; i < nodes.size(); i++)
    {
      GroupMember member = (GroupMember) nodes.get(i);
      buffer.append(" << ").append(member.getNode().getName());
      if(DEBUG) break;
      Span span = member.getSpan();
      if(span != null) buffer.append(" [").append(span.getTo()).append(" ").append(span.getStart()).append("]");
      buffer.append(" (cost ").append(nf.format(member.getCost())).append(")");
    }
    return buffer.toString();
  }

  /**
   * Builds one member stepping from the tail toward tgtNode. It compares the two node boxes along
   * the tail's side with a 1e-06 tolerance, keeping the side when within holds, otherwise turning
   * clockwise on upper, counterclockwise on lower, or reversing. Example: side EAST with srcNode
   * left at least tgtNode right minus 1e-06 keeps EAST.
   */
  private static GroupMember nextStep(StepState state, RouteSetting setting, RouteContext context, final GroupMember tail, final Node tgtNode)
  {
    final boolean DEBUG = BaseRule.DEBUG;
    Node srcNode = tail.getNode();
    double offset = 1e-06;
    Side testSide = tail.getSide();
    Span fromSpan = tail.getSpan();
    boolean within = false;
    boolean upper = false;
    boolean lower = false;

    if(testSide == Side.EAST)
    {
      within = srcNode.getLeft() >= tgtNode.getRight() - offset;
      upper = srcNode.getTop() <= tgtNode.getBottom() + offset;
      lower = srcNode.getBottom() >= tgtNode.getTop() - offset;
    }
    if(testSide == Side.NORTH)
    {
      within = srcNode.getTop() <= tgtNode.getBottom() + offset;
      upper = srcNode.getRight() <= tgtNode.getLeft() + offset;
      lower = srcNode.getLeft() >= tgtNode.getRight() - offset;
    }
    if(testSide == Side.WEST)
    {
      within = srcNode.getRight() <= tgtNode.getLeft() + offset;
      upper = srcNode.getBottom() >= tgtNode.getTop() - offset;
      lower = srcNode.getTop() <= tgtNode.getBottom() + offset;
    }
    if(testSide == Side.SOUTH)
    {
      within = srcNode.getBottom() >= tgtNode.getTop() - offset;
      upper = srcNode.getLeft() >= tgtNode.getRight() - offset;
      lower = srcNode.getRight() <= tgtNode.getLeft() + offset;
    }
    Side bestDir = within? testSide :upper? testSide.clockwise() : lower? testSide.counterClockwise() : testSide.opposite();

    Axis axis = Axis.startAxisOf(bestDir);
    Axis targAxis = Axis.axisOf(bestDir);

    Span secSpan = srcNode.spanOn(axis);
    Span targSpan = tgtNode.spanOn(targAxis);
    // Keeping the direction narrows the search span to the tail's own span.
    if(testSide.getCode() == bestDir.getCode())
      secSpan = Span.intersect(fromSpan, secSpan);

    List candidates = setting.getCandidates(srcNode);
    Node nextNode = null;
    Span nextSpan = null;
    double nextIntercept = Double.POSITIVE_INFINITY;

    // Only candidates on the chosen side whose span overlaps the search span count; one that also
    // overlaps the target span gets intercept 0, and the longest such overlap wins.
    for(Iterator iter = candidates.iterator(); iter.hasNext(); )
    {
      Node testNode = (Node) iter.next();
      Side testDir = RuleEngine.sideOf(tail, testNode);
      if(bestDir != testDir) continue;
      Span crossSpan = testNode.spanOn(targAxis);
      if(!secSpan.overlaps(crossSpan)) continue;
      crossSpan = Span.intersect(secSpan, crossSpan);
      if(crossSpan.overlaps(targSpan))
      {
        crossSpan = Span.intersect(targSpan, crossSpan);

        if(nextSpan != null && !(nextSpan.getLength() < crossSpan.getLength())) continue;
        nextIntercept = 0;
        nextSpan = crossSpan;
        nextNode = testNode;
        if(!DEBUG) // shortcut found
          continue;
      }
      // Without overlap a point span stands in, at the crossing span's start when its to is below
      // the target's to, else at its to; e.g. span 2..5 against target to 8 gives 2.
      double bestOffset = crossSpan.getTo() < targSpan.getTo() ?
        crossSpan.getStart() : crossSpan.getTo();
      Span tempSpan = new Span(bestOffset, bestOffset, crossSpan.getCross(), crossSpan.getCode());
      double dist = tempSpan.distanceTo(targSpan);
      // A nearer point candidate replaces the pick only while no overlapping candidate was found,
      // which is when the picked span has length 0.
      if(nextSpan == null || (nextSpan.getLength() == 0 && nextIntercept > dist))
      {
        nextSpan = tempSpan;
        nextIntercept = dist;
        nextNode = testNode;
        if(DEBUG) break;
      }
    }
    // A tail without an exit transition (a single-member route) has made no hops.
    int hopNumber = tail.getExitTransition() == null ? 0 : tail.getExitTransition().getIndex();
    Transition transition = new Transition(context, srcNode, tail.getSpan(), nextSpan, tail.getSide(), bestDir, hopNumber);
    GroupMember next = new GroupMember(nextNode);
    next.setSpan(nextSpan);
    next.setSide(bestDir);
    // Cost grows by the transition cost, and marking sticks once any transition has hops.
    next.setCost(tail.getCost() + transitionCost(state, context, transition));
    next.setMarked(tail.isMarked() || transition.getCount() > 0);
    next.setPrevious(tail);
    next.setExitTransition(transition);
    return next;
  }

  /**
   * Hops times the hop weight plus the from span's containment cost for the to span, divided by
   * the size bound and times the bend weight; e.g. 2 hops at weight 10 plus cost 50 over bound 100
   * at weight 4 gives 20 + 2 = 22.
   */
  private static double transitionCost(StepState state, RouteContext context, Transition transition)
  {
    final DragState settings = context.getStyle().getDragState();
    return transition.getCount() * settings.getHopWeight()
      + transition.getFromSpan().containsSpanCost(transition.getToSpan()) / state.getSizeBound() * settings.getBendWeight();
  }
}
