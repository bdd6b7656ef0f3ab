// Stand-in for the support library's ActionBar, which no registry here serves: the code only names the type.
package android.support.v7.app;

public abstract class ActionBar
{
}
