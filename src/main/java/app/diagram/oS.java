package app.diagram;

/**
 * A service a ServiceBundle holds.
 */
interface oS {
}
