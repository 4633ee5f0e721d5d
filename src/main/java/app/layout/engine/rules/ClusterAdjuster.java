/*
 * Keeps items that share a source position and entry key moving together during layout steps. On
 * attach, when grouping is enabled, it indexes grouped items in a GroupMap and gives each one a
 * Rating. Each step then fills unresolved groups with shared members and a maximum weight, selects
 * the current item's group and rebuilds it from the current item's list. Finally it puts copies
 * back, syncs limits and splits matching cells. The originals and pendingByNode maps link members
 * to their limit-carrying copies; they are cleared whenever the selected group changes or the rule
 * detaches.
 */
package app.layout.engine.rules;

import app.layout.Model;
import app.reflect.GroupMap;
import app.reflect.Item;
import app.reflect.ItemIterator;
import app.reflect.Pending;
import app.reflect.Position;
import app.util.MapFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class ClusterAdjuster extends BaseRule {
    /**
     * Maps each grouped item to its canonical ItemGroup; it is null unless grouping was enabled at
     * attach, and it is reset on detach.
     */
    private GroupMap groupIndex;
    /**
     * Group of the item chosen in the latest selectGroup call; it is null when that item is
     * ungrouped.
     */
    private ItemGroup currentGroup;
    /**
     * Group from the previous selectGroup call, compared with currentGroup to decide whether
     * cached copies stay valid.
     */
    private ItemGroup previousGroup;
    /**
     * Read once at attach from the bindings; when false, the step hooks return early and no group
     * state is built.
     */
    private boolean active;
    // copy of a member -> the member it stands in for
    private final HashMap originals = new HashMap();
    // item list -> the copied members placed in it
    private final HashMap pendingByNode = new HashMap();

    protected void onAttach(StepContext context) {
        super.onAttach(context);
        active = context.getBindings().isGroupingEnabled();
        if (active) {
            // The index must exist before buildGroups fills it.
            groupIndex = MapFactory.createGroupMap();
            buildGroups();
        }
    }

    protected void onDetach() {
        if (active) {
            // Drops the copy bookkeeping along with the group state, so a later attach starts with
            // empty maps.
            clearCaches();
            groupIndex = null;
            previousGroup = null;
            currentGroup = null;
        }
        super.onDetach();
    }

    private void buildGroups() {
        // Shared abort flag of the rules; when it is set, the loops in this class stop early.
        boolean bl = BaseRule.abort;
        Model model = getContext().getModel();
        // Holds canonical instances: an equal ItemGroup built for a later item is swapped for the
        // instance stored first, so all its items gather in one group.
        HashMap map = new HashMap();
        Store store = getContext().getBindings();
        ItemIterator iterator = model.items();
        while (true) {
            if (iterator.hasCurrent()) {
                Item item = iterator.current();
                Entry entry = store.entryFor(item);
                if (bl) {
                    break;
                }
                // Items with no entry, or an ignored one, stay ungrouped and get neither an index
                // entry nor a Rating.
                if (entry != null && !entry.isIgnored()) {
                    // items sharing a source position and entry key form one group
                    ItemGroup itemGroup = new ItemGroup(item.getSource(), entry.getKey(), false);
                    if (map.containsKey(itemGroup)) {
                        itemGroup = (ItemGroup)map.get(itemGroup);
                        if (bl) {
                            map.put(itemGroup, itemGroup);
                        }
                    } else {
                        map.put(itemGroup, itemGroup);
                    }
                    ItemGroup.itemsOf(itemGroup).add(item);
                    groupIndex.set(item, itemGroup);
                }
                iterator.advance();
                if (!bl) {
                    continue;
                }
            }
            // Restarts iteration for a second pass that runs after indexing, so ratings go only to
            // items that ended up in a group.
            iterator = model.items();
            break;
        }
        while (iterator.hasCurrent()) {
            Item item = iterator.current();
            Binding binding = getContext().getBindings().bindingFor(item);
            if (groupIndex.get(item) != null) {
                // The Rating wraps the item's existing binding; adjustGroups later unwraps it with
                // Rating.bindingOf after casting bindingFor's result to Rating.
                store.setRating(item, new Rating(this, binding, item));
            }
            iterator.advance();
            if (bl) {
                break;
            }
        }
    }

    protected void adjustGroups(StepState stepState) {
        boolean bl = BaseRule.abort;
        super.adjustGroups(stepState);
        if (!active) {
            return;
        }
        StepContext stepContext = getContext();
        Model model = stepContext.getModel();
        if (groupIndex != null) {
            // Collects the distinct groups touched by this step in first-seen order; the seen set
            // makes each group appear once.
            HashSet seen = new HashSet();
            ArrayList groups = new ArrayList(2);
            ItemIterator itemIterator = stepState.getItems();
            while (itemIterator.hasCurrent()) {
                Item item = itemIterator.current();
                ItemGroup itemGroup = (ItemGroup)groupIndex.get(item);
                if (bl) {
                    return;
                }
                if (itemGroup != null && seen.add(itemGroup)) {
                    groups.add(itemGroup);
                }
                itemIterator.advance();
                if (bl) {
                    break;
                }
            }
            for (ItemGroup itemGroup : (ArrayList<ItemGroup>) groups) {
                // Resolution happens once per group: setResolved at the end makes later steps skip
                // it.
                if (ItemGroup.isResolved(itemGroup)) {
                    continue;
                }
                // The group weight is the largest binding weight among its items, starting from
                // 0.0; for example, weights 0.3 and 0.7 give 0.7.
                double weight = 0.0;
                for (int i = 0; i < ItemGroup.itemsOf(itemGroup).size(); ++i) {
                    Item item = (Item)ItemGroup.itemsOf(itemGroup).get(i);
                    weight = Math.max(weight, Rating.bindingOf((Rating)stepContext.getBindings().bindingFor(item)).getWeight());
                }
                ItemGroup.setWeight(itemGroup, weight);
                for (int i = 0; i < ItemGroup.itemsOf(itemGroup).size(); ++i) {
                    Item item = (Item)ItemGroup.itemsOf(itemGroup).get(i);
                    // Only unbound items contribute options. Each option member of the item's cell
                    // joins the group unless its node's primary or secondary list already holds
                    // the item's target position.
                    if (!stepContext.getBindings().isBound(item, model)) {
                        Cell cell = stepState.getCells().cellFor(item);
                        if (cell != null && cell.options != null) {
                            ArrayList members = cell.options.getNodes();
                            for (int j = 0; j < members.size(); ++j) {
                                GroupMember groupMember = (GroupMember)members.get(j);
                                if (!containsItem(groupMember.getNode(), item.getTarget())) {
                                    itemGroup.addMember(groupMember);
                                }
                            }
                        }
                    }
                }
                ItemGroup.setResolved(itemGroup, true);
            }
        }
    }

    protected void selectGroup(StepState stepState) {
        super.selectGroup(stepState);
        if (!active) {
            return;
        }
        currentGroup = (ItemGroup)groupIndex.get(stepState.getCurrentItem());
        // Copies and pending entries belong to one group, so switching to a different group, or
        // starting with none, discards them.
        if (previousGroup == null || !previousGroup.equals(currentGroup)) {
            clearCaches();
        }
        previousGroup = currentGroup;
    }

    private void clearCaches() {
        originals.clear();
        pendingByNode.clear();
    }

    protected void refreshGroup(StepState stepState) {
        if (!active) {
            return;
        }
        // An ungrouped current item has nothing to rebuild.
        if (currentGroup != null) {
            rebuildGroup(stepState);
        }
    }

    protected void processStep(StepState stepState) {
        if (!active) {
            return;
        }
        // Order matters: copies are put back into their lists before limits are synced to the
        // originals and groups are split.
        List list = collectGroups(stepState);
        mergeGroupEntries(list);
        syncValues(list);
        splitGroups(stepState, list);
    }

    private List collectGroups(StepState stepState) {
        boolean bl = BaseRule.abort;
        HashSet seen = new HashSet();
        ArrayList groups = new ArrayList(2);
        ItemIterator itemIterator = stepState.getItems();
        do {
            if (!itemIterator.hasCurrent()) break;
            Item item = itemIterator.current();
            // Uses the same first-seen, deduplicated collection as adjustGroups, but tolerates a
            // null index.
            if (groupIndex != null && groupIndex.get(item) != null && seen.add(groupIndex.get(item))) {
                groups.add(groupIndex.get(item));
            }
            itemIterator.advance();
        } while (!bl);
        return groups;
    }

    // puts the original members back in place of their copies
    private void mergeGroupEntries(List list) {
        boolean bl = BaseRule.abort;
        for (ItemGroup itemGroup : (List<ItemGroup>) list) {
            for (int i = 0; i < ItemGroup.itemsOf(itemGroup).size(); ++i) {
                Item item = (Item)ItemGroup.itemsOf(itemGroup).get(i);
                Route itemList = getState().getLists().listFor(item);
                // Only lists that collectItems recorded as holding copies are touched.
                if (itemList != null && pendingByNode.containsKey(itemList)) {
                    for (GroupMember groupMember : (List<GroupMember>) pendingByNode.get(itemList)) {
                        GroupMember original = (GroupMember)originals.get(groupMember);
                        int index = itemList.indexOfNode(groupMember);
                        // The step's search may have put a fresh copy in this copy's place.
                        if (index < 0) {
                            continue;
                        }
                        itemList.replaceNodeAt(index, original);
                        // The following node still links back to the copy, so its previous pointer
                        // is moved to the original.
                        if (itemList.getNodeCount() > index + 1) {
                            itemList.getNodeAt(index + 1).setPrevious(original);
                        }
                    }
                    // restored copies are no longer pending
                    pendingByNode.remove(itemList);
                }
                if (bl) {
                    return;
                }
            }
        }
    }

    private void syncValues(List list) {
        boolean bl = BaseRule.abort;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            List members = ItemGroup.membersOf((ItemGroup)iterator.next());
            // A group with no members has no copies to sync.
            if (members.isEmpty()) {
                continue;
            }
            Iterator memberIterator = members.iterator();
            while (memberIterator.hasNext()) {
                GroupMember groupMember = (GroupMember)memberIterator.next();
                // Only copies carry a changed limit; it is written onto the original so the limit
                // chosen during the step survives the swap back.
                if (originals.containsKey(groupMember)) {
                    ((GroupMember)originals.get(groupMember)).setLimit(groupMember.getLimit());
                    if (bl) {
                        return;
                    }
                }
            }
        }
    }

    private void splitGroups(StepState stepState, List list) {
        boolean bl = BaseRule.abort;
        Scope scope = getContext().getBindings().getScope();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ItemGroup itemGroup = (ItemGroup)iterator.next();
            // Pairs each grouped item with its route, falling back to the cell's default list;
            // items with neither are left out.
            ArrayList pairings = new ArrayList(ItemGroup.itemsOf(itemGroup).size());
            for (int i = 0; i < ItemGroup.itemsOf(itemGroup).size(); ++i) {
                Item item = (Item)ItemGroup.itemsOf(itemGroup).get(i);
                Route itemList = stepState.getLists().listFor(item);
                if (itemList == null) {
                    itemList = stepState.getCells().defaultListFor(item);
                }
                if (itemList != null) {
                    pairings.add(new Pairing(this, item, itemList));
                }
                if (bl) {
                    break;
                }
            }
            // repeatedly take the pairings whose first member matches the first one left
            while (!pairings.isEmpty()) {
                GroupMember first = null;
                ArrayList cells = new ArrayList(pairings.size());
                ArrayList matched = new ArrayList(pairings.size());
                for (int i = 0; i < pairings.size(); ++i) {
                    Pairing pairing = (Pairing)pairings.get(i);
                    // Matching compares only the head node of each route.
                    GroupMember head = pairing.list.getNodeAt(0);
                    if (first == null) {
                        first = head;
                        matched.add(pairing);
                        cells.add(stepState.getCells().cellFor(pairing.item));
                    } else if (first.equals(head) || first.getNode().equals(head.getNode()) && first.getAnchor() == head.getAnchor() && (first.getAnchor() == null || first.getLimit().matches(head.getLimit()))) {
                        cells.add(stepState.getCells().cellFor(pairing.item));
                        matched.add(pairing);
                    }
                    if (bl) {
                        break;
                    }
                }
                // One matched cell needs no split. Two or more start a work queue in which each
                // Split may yield further Splits, handled until none remain.
                if (cells.size() > 1) {
                    Pending pending = new Pending();
                    pending.add(new Split(cells, 0, scope));
                    while (!pending.isEmpty()) {
                        Pending parts = ((Split)pending.remove(0)).split();
                        if (parts.size() > 0) {
                            pending.appendAll(parts);
                        }
                    }
                }
                // The first remaining pairing always matches itself, so each round removes at
                // least one; when all matched, the group is finished.
                if (pairings.size() == matched.size()) {
                    pairings.clear();
                    continue;
                }
                pairings.removeAll(matched);
                if (bl) {
                    return;
                }
            }
        }
    }

    protected double penaltyFor(GroupMember groupMember) {
        // Members outside the current group are penalised only while the cursor is active and the
        // group has members; every other case costs 0.0.
        if (currentGroup != null && getState().getCursor().isActive() && !ItemGroup.membersOf(currentGroup).isEmpty() && !ItemGroup.memberSetOf(currentGroup).contains(groupMember)) {
            return getState().getSettings().getCosts().getGroupPenalty();
        }
        return 0.0;
    }

    protected void addCandidates(List list) {
        boolean bl = BaseRule.abort;
        // Candidates are offered only when the cursor head sits at the current item's source
        // position.
        if (active && currentGroup != null && getState().getCursor().getHead().getPosition() == getState().getCurrentItem().getSource()) {
            for (GroupMember groupMember : (List<GroupMember>) ItemGroup.membersOf(currentGroup)) {
                // Excluded nodes are skipped unless they are also fixed.
                if (getState().isExcluded(groupMember.getNode()) && !getState().isFixed(groupMember.getNode())) {
                    continue;
                }
                // Group members are handed over disabled.
                groupMember.setEnabled(false);
                list.add(groupMember);
                if (bl) {
                    return;
                }
            }
        }
    }

    private void rebuildGroup(StepState stepState) {
        boolean bl = BaseRule.abort;
        Route itemList = stepState.getLists().listFor(stepState.getCurrentItem());
        if (itemList == null) {
            return;
        }
        // members receives originals in list order, while currentByOriginal maps each original to
        // the node actually in the list, which may be a copy.
        ArrayList members = new ArrayList(itemList.getNodeCount());
        HashMap currentByOriginal = new HashMap();
        collectItems(stepState, members, currentByOriginal);
        for (int i = 0; i < members.size(); ++i) {
            GroupMember groupMember = (GroupMember)members.get(i);
            GroupMember current = (GroupMember)currentByOriginal.get(groupMember);
            Replacement replacement = findReplacement(stepState.getCurrentItem(), itemList, current);
            Limit limit = replacement == null ? null : replacement.getLimit();
            // With no replacement limit, or one matching the current node's limit, the current
            // node joins the group as is; a differing limit triggers a copy instead.
            if (limit == null || limit.matches(current.getLimit())) {
                currentGroup.addMember(current);
            } else {
                // a copy carrying the replacement's limit stands in for the member
                GroupMember copy = new GroupMember(groupMember);
                copy.setLimit(limit);
                // Recorded so that mergeGroupEntries can restore the original later and syncValues
                // can push the copy's limit back onto it.
                originals.put(copy, groupMember);
                currentGroup.removeMember(current);
                currentGroup.addMember(copy);
            }
            if (bl) {
                break;
            }
        }
    }

    private Replacement findReplacement(Item item, Route itemList, GroupMember groupMember) {
        boolean bl = BaseRule.abort;
        Cell cell = getState().getCells().cellFor(item);
        // A direct replacement for the member takes precedence.
        Replacement replacement = cell.replacementFor(groupMember);
        if (replacement != null) {
            return replacement;
        }
        if (!pendingByNode.containsKey(itemList)) {
            return null;
        }
        // Otherwise looks for a pending copy that stands in for this member and uses the cell's
        // replacement for that copy.
        for (GroupMember copy : (List<GroupMember>) pendingByNode.get(itemList)) {
            Object object = originals.get(copy);
            while (object.equals(groupMember)) {
                object = cell.replacementFor(copy);
                if (!bl) {
                    return (Replacement)object;
                }
            }
        }
        return null;
    }

    private void collectItems(StepState stepState, List list, HashMap map) {
        boolean bl = BaseRule.abort;
        Route itemList = stepState.getLists().listFor(stepState.getCurrentItem());
        if (itemList == null) {
            return;
        }
        int n = 0;
        int i = itemList.getNodeCount();
        while (n < i) {
            GroupMember groupMember = itemList.getNodeAt(n);
            // Every node's cost is reset, including fixed and excluded ones.
            groupMember.setCost(0.0);
            Attribute attribute = groupMember.getNode();
            if (!stepState.isFixed(attribute) && !stepState.isExcluded(attribute)) {
                // Copies map back to their originals, and each copy found is recorded as pending
                // for this list so that mergeGroupEntries can swap it out.
                GroupMember original = originals.containsKey(groupMember) ? (GroupMember)originals.get(groupMember) : groupMember;
                if (groupMember != original) {
                    List pending = (List)pendingByNode.get(itemList);
                    if (pending == null) {
                        pending = new ArrayList(3);
                        pendingByNode.put(itemList, pending);
                    }
                    pending.add(groupMember);
                }
                map.put(original, groupMember);
                list.add(original);
            }
            ++n;
            if (bl) {
                break;
            }
        }
    }

    private boolean containsItem(Attribute attribute, Position position) {
        // True when the position appears in the attribute's primary or secondary list value; a
        // missing list counts as not containing it.
        List list = getPrimaryList(attribute);
        if (list != null && list.contains(position)) {
            return true;
        }
        List list2 = getSecondaryList(attribute);
        return list2 != null && list2.contains(position);
    }

    private List getSecondaryList(Attribute attribute) {
        return (List)attribute.getValue(Keys.SECONDARY);
    }

    private List getPrimaryList(Attribute attribute) {
        return (List)attribute.getValue(Keys.PRIMARY);
    }

    /**
     * Static accessor that gives other code in the package the item-to-group index.
     */
    static GroupMap getGroupIndex(ClusterAdjuster clusterAdjuster) {
        return clusterAdjuster.groupIndex;
    }
}
