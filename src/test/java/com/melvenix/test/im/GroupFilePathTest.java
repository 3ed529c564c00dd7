package com.melvenix.test.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.provider.GroupFileDataProvider;

import org.junit.Test;

import java.util.List;

/** The folder path of the group file picker: opening goes down a step, a step already walked cuts the path back to it. */
public class GroupFilePathTest {

    @Test
    public void pathGoesDownAndBackUp() {
        GroupFileDataProvider provider = new GroupFileDataProvider();
        provider.getNavList(FolderNav.getFirstDefault());
        provider.getNavList(new FolderNav("a", "A"));
        List<FolderNav> path = provider.getNavList(new FolderNav("b", "B"));
        assertEquals(3, path.size());
        assertEquals("a", provider.getParentNav().folderId);

        path = provider.getNavList(new FolderNav("a", "A"));
        assertEquals(2, path.size());
        assertEquals("a", provider.getCurrentNav().folderId);
        assertEquals("0", provider.getParentNav().folderId);

        provider.getNavList(FolderNav.getFirstDefault());
        assertNull(provider.getParentNav());
    }
}
