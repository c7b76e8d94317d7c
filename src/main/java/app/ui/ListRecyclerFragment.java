/*
 * Adds no members to RecyclerFragment and only serves as a subclass base.
 */
package app.ui;

public abstract class ListRecyclerFragment extends RecyclerFragment
{
	
}
