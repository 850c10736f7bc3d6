create table if not exists final_province (
    provinceId int not null auto_increment primary key,
    provinceCode varchar(20),
    provinceName varchar(100),
    provinceLetter varchar(20)
);

create table if not exists final_city (
    cityId int not null auto_increment primary key,
    cityCode varchar(20),
    cityName varchar(100),
    cityLetter varchar(20),
    provinceCode varchar(20)
);

create table if not exists final_area (
    areaId int not null auto_increment primary key,
    areaCode varchar(20),
    areaName varchar(100),
    cityCode varchar(20)
);
