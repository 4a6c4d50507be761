<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="tiles" tilewidth="16" tileheight="16" tilecount="13" columns="13">
<image source="tiles.png" width="208" height="16"/>
<tile id="4"><properties><property name="Behaviour" value="JumpDashBox1s"/></properties></tile>
<tile id="5"><properties><property name="Behaviour" value="JumpDashSingleWall1"/></properties></tile>
<tile id="6"><properties><property name="Behaviour" value="StompFloor1"/></properties></tile>
<tile id="7"><properties><property name="Behaviour" value="StompSingleFloor1"/></properties></tile>
<tile id="8"><properties><property name="Behaviour" value="EffectSingleGlass1"/></properties></tile>
<tile id="9"><properties><property name="Behaviour" value="EffectVertBox1p"/></properties></tile>
<tile id="10"><properties><property name="Behaviour" value="EffectHoriGlass1"/></properties></tile>
<tile id="11"><properties><property name="Behaviour" value="Death"/></properties></tile>
<tile id="12"><properties><property name="Behaviour" value="Shield"/></properties></tile>
</tileset>
