/**
 * The key MlGridTable passes to MlGrid.enable. It holds no key material: the grid has no
 * licensing.
 */
class Ml31Key
{
}
